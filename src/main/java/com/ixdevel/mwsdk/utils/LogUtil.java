/*
 * Thin wrappers over android.util.Log. The varargs forms join their arguments with
 * Arrays.toString, so error(tag, "checkUpdate failed", -1, "x") logs "[checkUpdate failed, -1,
 * x]". e always uses the tag mwsdk and logs the throwable.
 */
package com.ixdevel.mwsdk.utils;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    public static void d(String tag, Object... args) {
        Log.d(tag, Arrays.toString(args));
    }

    public static void debug(String tag, Object... args) {
        d(tag, args);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, Object... args) {
        Log.e(tag, Arrays.toString(args));
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable e, String msg) {
        Log.e("mwsdk", msg, e);
    }
}
