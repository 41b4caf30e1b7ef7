/*
 * Process-wide entry point: init keeps the activity's application context for later resource,
 * preference and file lookups, then starts the update check. Before init, getBaseContext returns
 * null.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.content.Context;

import com.ixdevel.mwsdk.internal.biz.update.UpdateManager;

public class CHPlatform {

    private static final CHPlatform instance = new CHPlatform();

    private Context baseContext;

    public static CHPlatform getInstance() {
        return instance;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public void init(Activity activity) {
        baseContext = activity.getApplicationContext();
        UpdateManager.getInstance().checkUpdate(activity);
    }
}
