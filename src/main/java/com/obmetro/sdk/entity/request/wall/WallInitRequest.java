/*
 * Asks the pay wall whether the current user may open recharge at all. It sends the game id, the
 * LoginSession token read at build time, and the time. It lives in the wall package but extends
 * BaseRequest from the request package.
 */
package com.obmetro.sdk.entity.request.wall;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 支付墙初始化的请求：当前用户能否打开充值
 */
public class WallInitRequest extends BaseRequest {

    public WallInitRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", LoginSession.getToken());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/wall/init";
    }
}
