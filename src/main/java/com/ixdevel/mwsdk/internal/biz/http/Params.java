/*
 * Builds one request from a path relative to serverUrl and key-value pairs kept in insertion
 * order. encode turns the pairs into a URL-encoded query string for HttpClient's POST body. Pairs
 * whose value is null are left out, so cpsid=s1 with cprid=null encodes to cpsid=s1.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import android.content.Context;
import android.net.Uri;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class Params {

    private String url;
    private final Map<String, String> kv = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Setting a key again replaces its value but keeps its first position.
     */
    public void setKV(String key, String value) {
        kv.put(key, value);
    }

    public void setAppInfo() {
        Context context = CHPlatform.getInstance().getBaseContext();
        setKV("pkg", context.getPackageName());
        try {
            setKV("vc", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (Exception e) {
            // A failed version lookup still sends vc, as 0.
            setKV("vc", "0");
        }
    }

    public void setChUserInfo() {
        setKV("pfuid", InternalConfig.getInstance().getUserId());
        setKV("ssid", InternalConfig.getInstance().getSsId());
    }

    String encode() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().getEncodedQuery();
    }
}
