/*
 * Posts game/updateStat with type and version and ignores the reply; after a finished download the
 * tests expect type=2&version=2.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;

class UpdateStat {

    static void report(int type, String version) {
        Params params = new Params();
        params.setUrl("game/updateStat");
        params.setKV("type", String.valueOf(type));
        params.setKV("version", version);
        HttpClient.postGetJson(params, null);
    }
}
