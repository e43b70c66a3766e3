/*
 * Logs in with a token given at construction; the base class calls createModel on each
 * executeTask, so every run builds a new request from the same token.
 */
package com.obmetro.sdk.present.userinfo;

import android.content.Context;

import com.obmetro.sdk.entity.request.TokenLoginRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.LoginModel;

/**
 * 用本地保存的令牌登录
 */
public class TokenLoginPresent extends UserBasePresent {

    private String token;

    public TokenLoginPresent(Context context, String token) {
        super(context);
        this.token = token;
    }

    @Override
    protected OkBaseModel createModel() {
        return new LoginModel(this, new TokenLoginRequest(context, token));
    }
}
