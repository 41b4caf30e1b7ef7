/*
 * Each postGetJson call starts a new thread that POSTs the URL-encoded params to serverUrl plus
 * the params path and reads the whole reply as JSON. The result is then handed to the main looper.
 * Any exception becomes an object holding only msg, which reaches a listener as failed(-1, msg).
 */
package com.ixdevel.mwsdk.internal.biz.http;

import android.os.Handler;
import android.os.Looper;

import com.ixdevel.mwsdk.internal.biz.InternalConfig;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

/**
 * Posts on a worker thread; the listener, if any, gets the answer on the main thread.
 */
public class HttpClient {

    /**
     * listener may be null: the reply is still parsed and posted, then dropped. The report calls
     * use this form.
     */
    public static void postGetJson(final Params params, final IRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = post(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An absent code counts as -1 and only 0 means success; for example
                        // {"code":3,"msg":"x"} gives failed(3, "x").
                        int code = answer.optInt("code", -1);
                        if (listener != null && code == 0) {
                            listener.success(answer.optJSONObject("data"));
                        } else if (listener != null) {
                            listener.failed(code, answer.optString("msg"));
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject post(Params params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(InternalConfig.getInstance().getServerUrl()
                    + params.getUrl()).openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(params.encode().getBytes("UTF-8"));
            // The \A delimiter makes next() return the entire stream as one token.
            return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return new JSONObject(Collections.singletonMap("msg", String.valueOf(e)));
        }
    }
}
