/*
 * Keeps a periodic game heartbeat running while the player is in game. startHeartBeat first tears
 * down any earlier heartbeat through stopHeartBeat. It then registers a receiver for the
 * "game_heart" broadcast, arms one alarm that sends that broadcast five minutes later, and reports
 * the current role data at once. The receiver instance is held by HeartBeatReceiver between obtain
 * and release, which lets stopHeartBeat find and unregister the same one.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.utils.AlarmUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

public class GameHeartManager {

    /**
     * Request code of the alarm's PendingIntent. Together with the "game_heart" action it
     * identifies the pending broadcast, so with FLAG_CANCEL_CURRENT each new schedule replaces the
     * earlier one.
     */
    private static int requestCode = 531;

    /**
     * 开启心跳
     */
    public static void startHeartBeat(Context context, UserExtraData extraData) {
        LogUtil.d("ContentValues", "registerHeartBeat", context);
        // Runs first so that calling start twice leaves one registered receiver, not two.
        stopHeartBeat(context);
        HeartBeatReceiver heartBeatReceiver = HeartBeatReceiver.obtain(true, extraData);
        IntentFilter intentFilter = new IntentFilter("game_heart");
        context.registerReceiver(heartBeatReceiver, intentFilter);
        scheduleHeartBeat(context);
        // 进入游戏上报
        onHeartBeat(extraData);
    }

    /**
     * 注销心跳
     */
    public static void stopHeartBeat(Context context) {
        LogUtil.d("ContentValues", "unRegisterHeartBeat", context);
        HeartBeatReceiver heartBeatReceiver = HeartBeatReceiver.obtain(false, null);
        if (heartBeatReceiver != null) {
            try {
                // Unregistering throws when the receiver is not registered with this context; the
                // error is logged and release still runs.
                context.unregisterReceiver(heartBeatReceiver);
            } catch (Exception e) {
                LogUtil.errorLog("ContentValues", "unregisterReceiver_err_" + e.getMessage());
            }
            HeartBeatReceiver.release();
        }
    }

    static void onHeartBeat(UserExtraData extraData) {
        LogUtil.debugLog("ContentValues", "gameHeart action");
        HeartBeatHandler.report(extraData);
    }

    static void scheduleHeartBeat(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent gameHeartIntent = new Intent("game_heart");
            PendingIntent gameHeartPendingIntent = PendingIntent.getBroadcast(context, requestCode, gameHeartIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // 5分钟后触发下一次心跳
            long heartTime = System.currentTimeMillis() + 300000L;
            // set arms a one-shot alarm: it fires once, about 300000 ms (5 minutes) after now, and
            // RTC_WAKEUP lets it wake the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, heartTime, gameHeartPendingIntent);
            AlarmUtil.onHeartScheduled(context);
        } catch (Exception ex) {
            LogUtil.e(ex, "sendGameHeart");
        }
    }

}
