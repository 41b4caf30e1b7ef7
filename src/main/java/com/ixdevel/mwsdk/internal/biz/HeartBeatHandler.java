/*
 * Sends one heartbeat to game/heartBeat with cpsid and cprid, then pfuid and ssid, in that order;
 * null values are left out and the answer is ignored.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;

class HeartBeatHandler {

    static void report(UserExtraData extraData) {
        Params params = new Params();
        params.setUrl("game/heartBeat");
        params.setKV("cpsid", extraData.getServerID());
        params.setKV("cprid", extraData.getRoleID());
        params.setChUserInfo();
        HttpClient.postGetJson(params, null);
    }
}
