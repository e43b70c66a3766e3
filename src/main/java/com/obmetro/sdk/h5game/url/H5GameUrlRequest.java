/*
 * Builds the GET request for the H5 game URL from the game id, an 8-character nonce and the time,
 * signed and joined into a query string.
 */
package com.obmetro.sdk.h5game.url;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.RandomUtil;

public class H5GameUrlRequest extends BaseRequest {
    public H5GameUrlRequest(Context context) {
        super(context);
    }

    /**
     * 构建请求需要的参数
     */
    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("noncestr", RandomUtil.randomString(8));
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestMethod() {
        // GET rather than the method BaseRequest would otherwise return.
        return "GET";
    }

    @Override
    public String getRequestParams() {
        // Signed parameters become key=value pairs joined by "&", e.g. gameid=1&noncestr=...; the
        // trailing "&" is dropped.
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
        return "https://sdk-gateway.example/v2/extend/getH5GameUrl";
    }

}
