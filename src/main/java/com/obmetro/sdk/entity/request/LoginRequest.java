/*
 * Builds the account-and-password login call. The account string is passed through unchanged,
 * whether it holds a user name or a phone number. buildParams adds the game id and both
 * credentials, then the device, platform and time values from the base class.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 账号密码登录的请求：账号可以是用户名或手机号
 */
public class LoginRequest extends BaseRequest {

    private String account;
    private String password;

    public LoginRequest(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("account", account);
        params.add("password", password);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/login/login";
    }
}
