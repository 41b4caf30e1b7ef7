/*
 * Asks the server for the pay amount tied to a mobile number. The JSON answer goes to the game
 * reporter only when its "ispu" value is 0, and a failed request is ignored.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.report.GameReporter;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;

import org.json.JSONObject;

public class PayAmountAction implements RequestAction, IRequestListener {

    String mobileNo;

    public PayAmountAction(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    @Override
    public void execute() {
        Params params = new Params();
        params.setUrl("pay/getAmount");
        params.setKV("mno", mobileNo);
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void success(Object data) {
        handleResult((JSONObject) data);
    }

    public void handleResult(JSONObject jo) {
        // optInt yields 0 for a missing or non-numeric key, so such a response is reported too.
        int intermediary = jo.optInt("ispu");
        if (intermediary == 0) {
            GameReporter.getInstance().reportPayAmount(jo);
        }
    }

    @Override
    public void failed(int code, String msg) {

    }


}
