/*
 * Queries product information for one product id. It sends only the game id, the current
 * LoginSession token and the time, with no device or platform fields. The token is read when
 * buildParams runs, so it reflects the login state at that point.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 查询商品信息的请求
 */
public class ProductQueryRequest extends BaseRequest {

    private String productId;

    public ProductQueryRequest(Context context, String productId) {
        super(context);
        this.productId = productId;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", LoginSession.getToken());
        params.add("productid", productId);
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/pay/queryProduct";
    }
}
