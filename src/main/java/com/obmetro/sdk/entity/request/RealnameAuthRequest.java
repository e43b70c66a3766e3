/*
 * Submits real-name verification. It sends the current LoginSession token, then the uid, user
 * name, ID card number and real name, followed by device, platform and time values. The token is
 * read when buildParams runs.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * 提交实名认证的请求：当前登录令牌加上用户、姓名与身份证号
 */
public class RealnameAuthRequest extends BaseRequest {

    private String uid;
    private String username;
    private String idcard;
    private String realname;

    /**
     * All four arguments are plain Strings, so swapped arguments still compile. The expected order
     * is uid, username, idcard, realname.
     */
    public RealnameAuthRequest(Context context, String uid, String username, String idcard, String realname) {
        super(context);
        this.uid = uid;
        this.username = username;
        this.idcard = idcard;
        this.realname = realname;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("token", LoginSession.getToken());
        params.add("uid", uid);
        params.add("username", username);
        params.add("idcard", idcard);
        params.add("realname", realname);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/realname/auth";
    }
}
