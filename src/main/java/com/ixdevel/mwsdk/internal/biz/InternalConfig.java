/*
 * Process-wide holder of the strings that requests depend on. HttpClient puts serverUrl in front
 * of every path. Params.setChUserInfo sends userId as pfuid and ssId as ssid, and leaves either
 * out while it is null. GameSessionTest expects ssId to hold 36 characters after entering a game.
 */
package com.ixdevel.mwsdk.internal.biz;

/**
 * Set by the game before init: serverUrl (ending in "/"), userId, OAID; ssId comes from the server.
 */
public class InternalConfig {

    private static final InternalConfig instance = new InternalConfig();

    private String serverUrl;
    private String userId;
    private String OAID;
    private String ssId;

    public static InternalConfig getInstance() {
        return instance;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }
}
