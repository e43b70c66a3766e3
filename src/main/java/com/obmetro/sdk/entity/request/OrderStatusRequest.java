/*
 * Asks for the payment status of one or more platform orders, given as one comma-separated cno
 * string. The token is read from LoginSession when buildParams runs, not when the request is
 * constructed.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 查询订单支付状态的请求：多个平台订单号以逗号分隔
 */
public class OrderStatusRequest extends BaseRequest {

    /**
     * Sent as a single value; for two orders it would look like "A1,B2".
     */
    private String cnos;

    public OrderStatusRequest(Context context, String cnos) {
        super(context);
        this.cnos = cnos;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", LoginSession.getToken());
        params.add("cnos", cnos);
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/order/status";
    }
}
