/*
 * Builds the request for heavy-game ad supply: buildParams gathers nonce, time, game, ad, device
 * and OS values, and getRequestParams signs them and joins them into a query string.
 */
package com.obmetro.sdk.ad.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.RandomUtil;

/**
 * 获取广告数据的请求
 */
public class HeavyGameSupplyRequest extends BaseRequest {
    public HeavyGameSupplyRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        // An 8-character random nonce, so two requests in the same second still differ.
        params.add("noncestr", RandomUtil.randomString(8));
        params.add("time", getTime());
        params.add("gameid", getGameId());
        params.add("adid", getAdId());
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        return params;
    }

    @Override
    public String getRequestParams() {
        // Signed parameters are joined as key=value pairs, e.g. a=1 and b=2 give "a=1&", "b=2&",
        // and the last "&" is dropped to give "a=1&b=2".
        RequestParams params = buildSignedParams(SIGN_CODE);
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(key + "=" + params.get(key) + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/ad/heavyGameSupply";
    }
}
