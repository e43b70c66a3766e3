/*
 * Requests user details with a caller-supplied token. It sends only the game id, that token and
 * the time. Its parameters match UserInfoRequest exactly; only the endpoint differs.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 查询用户详情（账号、用户ID、绑定手机、实名状态）的请求，凭登录令牌
 */
public class UserDetailRequest extends BaseRequest {

    private final String token;

    public UserDetailRequest(Context context, String token) {
        super(context);
        this.token = token;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", token);
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/usercenter/userDetail";
    }
}
