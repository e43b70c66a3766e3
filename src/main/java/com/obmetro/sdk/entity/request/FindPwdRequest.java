/*
 * Sends a phone number, the SMS code and the new password to the gateway's password-reset
 * endpoint. BaseRequest receives the context in the constructor, and its getters supply the game,
 * device, platform and time values.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 用手机验证码重设密码的请求
 */
public class FindPwdRequest extends BaseRequest {

    private String phone;
    private String code;
    private String password;

    public FindPwdRequest(Context context, String phone, String code, String password) {
        super(context);
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    protected RequestParams buildParams() {
        // Parameters go in a fixed order: game id first, then the three user values, then the
        // device, platform and time values shared by most requests here.
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("phone", phone);
        params.add("code", code);
        params.add("password", password);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/login/findPwd";
    }
}
