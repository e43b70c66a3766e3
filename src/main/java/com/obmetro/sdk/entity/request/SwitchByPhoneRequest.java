/*
 * Logs in with a phone number and password when switching accounts. It uses a different endpoint
 * from LoginRequest but the same game, device, platform and time values. Unlike LoginRequest, the
 * identifier goes under the key phone rather than account.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 切换账号：用手机号和密码登录的请求
 */
public class SwitchByPhoneRequest extends BaseRequest {

    private String phone;
    private String password;

    public SwitchByPhoneRequest(Context context, String phone, String password) {
        super(context);
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("phone", phone);
        params.add("password", password);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/login/switchByPhone";
    }
}
