/*
 * Singleton that sends named events to game/report, each followed by its own pairs and then pfuid
 * and ssid; replies are ignored. reportPayAmount sends the amount field as a string, which is
 * empty when the object lacks it.
 */
package com.ixdevel.mwsdk.report;

import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;

import org.json.JSONObject;

public class GameReporter {

    private static final GameReporter instance = new GameReporter();

    public static GameReporter getInstance() {
        return instance;
    }

    public void reportPayAmount(JSONObject jo) {
        report("payAmount", "amount", jo.optString("amount"));
    }

    public void reportEnterGameFailed(UserExtraData extraData) {
        report("enterGameFailed", "cpsid", extraData.getServerID(), "cprid", extraData.getRoleID());
    }

    /**
     * keyValues alternates key and value, so its length must be even; for example, enterGameFailed
     * yields event=enterGameFailed&cpsid=s1&cprid=r7 followed by the user pairs.
     */
    private void report(String event, String... keyValues) {
        Params params = new Params();
        params.setUrl("game/report");
        params.setKV("event", event);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.setKV(keyValues[i], keyValues[i + 1]);
        }
        params.setChUserInfo();
        HttpClient.postGetJson(params, null);
    }
}
