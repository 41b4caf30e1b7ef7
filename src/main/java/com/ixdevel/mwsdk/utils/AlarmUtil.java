/*
 * Only logs the time five minutes (300000 ms) from now as the next heartbeat; it schedules
 * nothing.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;

import java.util.Date;

public class AlarmUtil {

    public static void onHeartScheduled(Context context) {
        LogUtil.debugLog("AlarmUtil", "next heartbeat at " + new Date(System.currentTimeMillis() + 300000L));
    }
}
