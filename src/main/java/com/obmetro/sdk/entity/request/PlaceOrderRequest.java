/*
 * Places an order for a single product id, with the current LoginSession token and the common
 * game, device, platform and time values. Unlike PayRequest, it sends no role, server or channel
 * fields, only the product id.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 按商品下单的请求（YSDK 支付框经 PlaceOrderPresent 使用）：商品编号与当前登录令牌
 */
public class PlaceOrderRequest extends BaseRequest {

    private String productId;

    /**
     * @param productId 下单的商品编号
     */
    public PlaceOrderRequest(Context context, String productId) {
        super(context);
        this.productId = productId;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        // Read at build time, so the order is tied to the user logged in when parameters are
        // built.
        params.add("token", LoginSession.getToken());
        params.add("productid", productId);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/order/placeOrder";
    }
}
