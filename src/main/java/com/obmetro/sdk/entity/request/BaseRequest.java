/*
 * A template for gateway requests. Subclasses supply buildParams and getRequestUrl.
 * getRequestParams calls buildSignedParams, which appends a sign made by sign, and then joins the
 * pairs as key=value&... in insertion order, with sign last. The shared helpers give the time in
 * seconds, the game and ad ids from MetadataHelper, the device id and a fixed OS name. Values are
 * not URL-encoded here, so a subclass whose values may contain & or = must encode them itself, as
 * AdDotRequest does.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.utils.OkDeviceIdUtil;
import com.obmetro.sdk.utils.helper.MetadataHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网关请求的基类：子类给出参数与地址，签名后按 key=value&key=value 发送
 */
public abstract class BaseRequest {

    /** 默认签名码 */
    protected static final String SIGN_CODE = "b2tnYW1lV2FsbAo";

    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract RequestParams buildParams();

    public abstract String getRequestUrl();

    public String getRequestMethod() {
        return "POST";
    }

    /**
     * 参数加上签名 sign：按 key 排序拼成 key=value&...，再接上 &key=签名码，取 MD5
     */
    protected RequestParams buildSignedParams(String signCode) {
        // buildParams runs again on every call, so time and nonce values are fresh each time.
        RequestParams params = buildParams();
        params.add("sign", sign(params, signCode));
        return params;
    }

    public static String sign(RequestParams params, String signCode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Any existing sign key is left out, so a signature never covers itself.
        keys.remove("sign");
        // Keys are sorted in String natural order, whatever their insertion order. Example: time=1
        // added before gameid=5 signs "gameid=5&time=1&key=" followed by the sign code.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Null becomes an empty value, matching what getRequestParams writes, so the signed
            // text and the sent pairs agree.
            sb.append(key).append('=').append(params.get(key) == null ? "" : params.get(key)).append('&');
        }
        sb.append("key=").append(signCode);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, giving a
                // 32-character sign.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A failure of the digest surfaces as an unchecked IllegalStateException instead of a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    public String getRequestParams() {
        RequestParams params = buildSignedParams(SIGN_CODE);
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            // An & is written only between pairs, with none at the start or end.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(params.get(key) == null ? "" : params.get(key));
        }
        return sb.toString();
    }

    protected String getTime() {
        // Whole seconds since the epoch; for example, 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    protected String getGameId() {
        return MetadataHelper.getGameId(context);
    }

    protected String getAdId() {
        return MetadataHelper.getAdId(context);
    }

    protected String getDeviceId() {
        return OkDeviceIdUtil.getDeviceId(context);
    }

    protected String getOs() {
        return "android";
    }
}
