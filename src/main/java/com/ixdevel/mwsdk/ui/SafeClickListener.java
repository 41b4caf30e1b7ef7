/*
 * Drops repeat taps: with clicks at 1000, 1300 and 1600 ms, only the first and third reach
 * onSafeClick, because a dropped tap leaves lastClickTime unchanged.
 */
package com.ixdevel.mwsdk.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= 500) {
            lastClickTime = now;
            onSafeClick(view);
        }
    }

    public abstract void onSafeClick(View view);
}
