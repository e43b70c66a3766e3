/*
 * Builds the bind-phone request: the session token read from LoginSession when parameters are
 * built, the phone number, verification code and password, the device id, the OS and the time. The
 * password is added even when it is null; BaseRequest then signs and sends it as an empty
 * "password=" pair.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 当前登录账号绑定手机的请求；password 为空时不设密码
 */
public class BindPhoneRequest extends BaseRequest {

    private String phone;
    private String code;
    private String password;

    public BindPhoneRequest(Context context, String phone, String code, String password) {
        super(context);
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        // The token is read when parameters are built, so the current session is used even if the
        // login changed after construction.
        params.add("token", LoginSession.getToken());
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
        return "https://sdk-gateway.example/v2/login/bindPhone";
    }
}
