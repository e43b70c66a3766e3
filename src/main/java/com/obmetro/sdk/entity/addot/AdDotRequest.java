/*
 * Builds the gateway request for one ad event: a fresh 8-character noncestr, the current time, the
 * game, ad and device ids, and the event URL-encoded as UTF-8. The encoding stops the event's own
 * & and = from splitting it into extra pairs when BaseRequest joins key=value strings.
 */
package com.obmetro.sdk.entity.addot;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.utils.RandomUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 广告事件上报的请求；事件行本身含 & 和 =，编码后放在 event 参数里
 */
public class AdDotRequest extends BaseRequest {

    private final String event;

    public AdDotRequest(Context context, String event) {
        super(context);
        this.event = event;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        // The nonce and time are recomputed on every buildParams call, so each getRequestParams
        // call produces a different sign.
        params.add("noncestr", RandomUtil.randomString(8));
        params.add("time", getTime());
        params.add("gameid", getGameId());
        params.add("adid", getAdId());
        params.add("deviceid", getDeviceId());
        // Example: the event "a&b=c" is sent as "a%26b%3Dc".
        params.add("event", URLEncoder.encode(event, StandardCharsets.UTF_8));
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/ad/adDot";
    }
}
