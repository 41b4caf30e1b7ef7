/*
 * Reads version, content and url from the reply, each an empty string when absent. Only force 1
 * makes the update forced; 0, 2 or an absent value do not.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import org.json.JSONObject;

public class UpdateInfo {

    String version;
    String content;
    String url;
    private boolean force;

    UpdateInfo(JSONObject jo) {
        version = jo.optString("version");
        content = jo.optString("content");
        url = jo.optString("url");
        force = jo.optInt("force") == 1;
    }

    public boolean isForceUpdate() {
        return force;
    }
}
