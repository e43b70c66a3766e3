/*
 * Checks with the pay wall whether the current user may recharge a given amount. It sends the game
 * id, the LoginSession token and the time. The charge is a String passed through exactly as given,
 * so its format is up to the caller.
 */
package com.obmetro.sdk.entity.request.wall;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 查询当前用户能否充值此金额的请求
 */
public class WallRequest extends BaseRequest {

    private String charge;

    public WallRequest(Context context, String charge) {
        super(context);
        this.charge = charge;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", LoginSession.getToken());
        params.add("charge", charge);
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/wall/check";
    }
}
