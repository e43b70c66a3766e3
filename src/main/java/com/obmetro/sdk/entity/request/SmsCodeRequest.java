/*
 * Asks the gateway to send an SMS verification code to a phone number. The type string naming its
 * purpose is passed through unchanged. No check limits type to the listed values, so any string
 * reaches the gateway.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 发送短信验证码的请求；type 为用途：findpwd 找回密码，bind 绑定手机
 */
public class SmsCodeRequest extends BaseRequest {

    private String phone;
    private String type;

    public SmsCodeRequest(Context context, String phone, String type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("phone", phone);
        params.add("type", type);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/login/smsCode";
    }
}
