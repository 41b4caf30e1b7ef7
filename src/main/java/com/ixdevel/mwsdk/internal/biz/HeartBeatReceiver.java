/*
 * obtain(true, data) replaces the static instance with one bound to data, while obtain(false, ...)
 * only returns the current one. That one is null before the first creation and after release, and
 * release drops only the static reference.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdevel.mwsdk.UserExtraData;

/**
 * Reports a heartbeat and sets the next alarm on each "game_heart"; one instance at a time.
 */
public class HeartBeatReceiver extends BroadcastReceiver {

    private static HeartBeatReceiver instance;

    /**
     * Fixed at construction, so a new role needs a new instance through obtain(true, ...).
     */
    private final UserExtraData extraData;

    private HeartBeatReceiver(UserExtraData extraData) {
        this.extraData = extraData;
    }

    static HeartBeatReceiver obtain(boolean create, UserExtraData extraData) {
        if (create) {
            instance = new HeartBeatReceiver(extraData);
        }
        return instance;
    }

    static void release() {
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GameHeartManager.onHeartBeat(extraData);
        GameHeartManager.scheduleHeartBeat(context);
    }
}
