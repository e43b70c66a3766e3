/*
 * Reports that a user has logged in on this device. It sends the given uid with the advertising
 * id, device id, platform, game id and time. ActivateLoginFlagHandler builds it with the user id
 * cached in DataCacheHandler.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 登录激活上报：本机首次有用户登录
 */
public class LoginActivateRequest extends BaseRequest {

    /**
     * Set once at construction and read only in buildParams.
     */
    private final String uid;

    public LoginActivateRequest(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("time", getTime());
        params.add("gameid", getGameId());
        params.add("adid", getAdId());
        params.add("deviceid", getDeviceId());
        params.add("uid", uid);
        params.add("os", getOs());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/init/loginActivate";
    }
}
