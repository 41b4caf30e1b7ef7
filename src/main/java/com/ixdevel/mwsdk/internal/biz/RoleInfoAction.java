/*
 * Sends a role event to the server and turns the outcome into listener callbacks. Only data type 2
 * (enter game) is posted, to "game/enterGame", with role, server, user, OAID, app and channel
 * info. On success, type 2 stores the returned session id, tells the listener with code 32 and
 * status 1, then starts the heartbeat. On failure, type 2 reports the failed entry and answers
 * with status 0. Type 1 maps to code 31 in both callbacks.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.report.GameReporter;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

public class RoleInfoAction implements RequestAction, IRequestListener {

    private UserExtraData extraData;
    private ISdkEventListener listener;

    public RoleInfoAction(UserExtraData extraData, ISdkEventListener listener) {
        this.extraData = extraData;
        this.listener = listener;
    }

    @Override
    public void execute() {
        int dataType = extraData.getDataType();
        Params params = new Params();
        // Any other data type returns without a request, so neither success nor failed is called
        // for it.
        if (dataType == 2) {
            params.setKV("rl", extraData.getRoleLevel());
            params.setKV("cpsn", extraData.getServerName());
            params.setAppInfo();
            params.setUrl("game/enterGame");
            params.setKV("pfuid", InternalConfig.getInstance().getUserId());
            params.setKV("cpsid", extraData.getServerID());
            params.setKV("cpsn", extraData.getServerName());
            params.setKV("cprid", extraData.getRoleID());
            params.setKV("rn", extraData.getRoleName());
            params.setKV("oaid", InternalConfig.getInstance().getOAID());
            params.setChUserInfo();
            HttpClient.postGetJson(params, this);
        }
    }

    @Override
    public void success(Object data) {
        handleResult((JSONObject) data);
    }

    public void handleResult(JSONObject jo) {
        LogUtil.debug("RoleInfoAction", "onResult success", extraData, jo);
        int dataType = extraData.getDataType();
        if (dataType == 1) {
            // 角色创建
            listener.onResult(31, 1, "creat role success");
        } else if (dataType == 2) {
            // 进入游戏
            if (jo != null) {
                String ssId = jo.optString("ssid");
                // Stored before the listener is told and before the heartbeat starts, so both run
                // with the new session id already set.
                InternalConfig.getInstance().setSsId(ssId);
            }
            listener.onResult(32, 1, "enter game success");
            // 开始心跳
            GameHeartManager.startHeartBeat(CHPlatform.getInstance().getBaseContext(), extraData);
        }
    }

    @Override
    public void failed(int code, String msg) {
        LogUtil.error("RoleInfoAction", "onResult failed", extraData, code, msg);
        int dataType = extraData.getDataType();
        if (dataType == 1) {
            // 角色创建
            listener.onResult(31, 0, "creat role failed");
        } else if (dataType == 2) {
            // Reported before the listener callback runs.
            GameReporter.getInstance().reportEnterGameFailed(extraData);
            // 进入游戏
            listener.onResult(32, 0, "enter game failed");
        }
    }
}
