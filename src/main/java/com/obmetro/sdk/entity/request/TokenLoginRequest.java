/*
 * Logs in again with a token supplied by the caller, instead of one read from LoginSession. The
 * token is sent with the game, device, platform and time values, and the caller decides which
 * stored token is used.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 用本地保存的登录令牌再次登录的请求
 */
public class TokenLoginRequest extends BaseRequest {

    private String token;

    public TokenLoginRequest(Context context, String token) {
        super(context);
        this.token = token;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", token);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/login/tokenLogin";
    }
}
