/*
 * Login replies are parsed as ResponseLoginData; the presenter starts the request with
 * executeTask, since this model does not send on construction.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 登录（账号密码、令牌、手机号切换）：应答为登录数据
 */
public class LoginModel extends OkBaseModel {

    public LoginModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponseLoginData.class;
    }
}
