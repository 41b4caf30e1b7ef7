/*
 * Drives the in-game reporting paths against the test server: entering a game with or without a
 * user id, the heartbeat alarm cycle that follows, and pay-amount reports. Each test checks
 * requests by their recorded path and encoded body, whose key order follows the order in which
 * Params received the pairs.
 */
package com.ixdevel.mwsdk.internal.biz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.ixdevel.mwsdk.SdkTest;
import com.ixdevel.mwsdk.UserExtraData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class GameSessionTest extends SdkTest {

    private final StringBuilder results = new StringBuilder();
    private final UserExtraData data = new UserExtraData();

    /**
     * Sets the user id after startSdk, then enters role r7 on server s1 with data type 2 and waits
     * until the listener has written a result.
     */
    private void enterGame(String userId) throws Exception {
        startSdk();
        InternalConfig.getInstance().setUserId(userId);
        data.setDataType(2);
        data.setRoleID("r7");
        data.setServerID("s1");
        new RoleInfoAction(data, (code, status, msg) -> results.append(code + "," + status + "," + msg)).execute();
        await(() -> results.length() > 0);
    }

    @Test
    public void enterGameKeepsSsidAndStartsHeartbeat() throws Exception {
        enterGame("u1");
        assertEquals("32,1,enter game success", results.toString());
        // The game entry yields a 36-character ssId, which is then sent with each heartbeat.
        String ssid = InternalConfig.getInstance().getSsId();
        assertEquals(36, ssid.length());
        assertEquals(1, count("game/enterGame pkg=com.ixdevel.mwsdk&vc=0&pfuid=u1&cpsid=s1&cprid=r7"));
        await(() -> requested("game/heartBeat cpsid=s1&cprid=r7&pfuid=u1&ssid=" + ssid));
    }

    @Test
    public void refusedEnterGameIsReported() throws Exception {
        // With no user id the entry is refused, and the failure goes out as an enterGameFailed
        // event to game/report.
        enterGame(null);
        assertEquals("32,0,enter game failed", results.toString());
        await(() -> requested("game/report event=enterGameFailed&cpsid=s1&cprid=r7"));
    }

    @Test
    public void heartbeatReportsOnEachAlarmUntilStopped() throws Exception {
        enterGame("u1");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        await(() -> count("game/heartBeat") == 1);
        // The next alarm is due about five minutes ahead (300000 ms, within two seconds), and its
        // PendingIntent must be immutable.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 300000, alarm.getTriggerAtMs(), 2000);
        assertTrue(shadowOf(alarm.operation).isImmutable());
        alarms.fireAlarm(alarm);
        await(() -> count("game/heartBeat") == 2);
        // Firing the alarm sent a second heartbeat and left exactly one alarm scheduled.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Starting again sends another heartbeat and still leaves a single game_heart receiver
        // registered.
        GameHeartManager.startHeartBeat(app, data);
        await(() -> count("game/heartBeat") == 3);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("game_heart")).size());
        GameHeartManager.stopHeartBeat(app);
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent("game_heart")).size());
    }

    @Test
    public void payAmountIsReportedOnlyWhenIspuIs0() throws Exception {
        startSdk();
        new PayAmountAction("13800000002").execute();
        new PayAmountAction("13800000001").execute();
        await(() -> requested("game/report event=payAmount&amount=1000"));
        // The sleep plus one more looper pass gives the second action time to send anything before
        // the check that amount 3000 never went out.
        Thread.sleep(500);
        await(() -> true);
        assertFalse(requested("amount=3000"));
    }
}
