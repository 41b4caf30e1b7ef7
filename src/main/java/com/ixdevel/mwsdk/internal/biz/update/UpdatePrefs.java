/*
 * Counts per version how often the update was skipped, in the private prefs file ch_mw_update
 * under the key skip_<version> (version 2 uses skip_2). A missing count reads as 0, and writes are
 * applied asynchronously.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdevel.mwsdk.CHPlatform;

class UpdatePrefs {

    private static SharedPreferences prefs() {
        return CHPlatform.getInstance().getBaseContext().getSharedPreferences("ch_mw_update", Context.MODE_PRIVATE);
    }

    static int getSkipCount(String version) {
        return prefs().getInt("skip_" + version, 0);
    }

    static void setSkipCount(String version, int count) {
        prefs().edit().putInt("skip_" + version, count).apply();
    }
}
