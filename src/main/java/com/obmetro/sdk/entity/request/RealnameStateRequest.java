/*
 * Queries the real-name state of the logged-in account. It sends the LoginSession token with a
 * real name and ID card number, plus the common device, platform and time values.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 查询当前登录账号实名状态的请求
 */
public class RealnameStateRequest extends BaseRequest {

    private String realname;
    private String idcard;

    /**
     * Takes realname before idcard, the reverse of RealnameAuthRequest's constructor; both are
     * Strings, so a mix-up is not caught at compile time.
     */
    public RealnameStateRequest(Context context, String realname, String idcard) {
        super(context);
        this.realname = realname;
        this.idcard = idcard;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", LoginSession.getToken());
        params.add("realname", realname);
        params.add("idcard", idcard);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/realname/state";
    }
}
