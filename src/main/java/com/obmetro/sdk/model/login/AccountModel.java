/*
 * Keeps the default response class, so the presenter gets a plain ResponseData; sending waits for
 * executeTask.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 账号操作（发送验证码、找回密码、绑定手机）：应答只有 code 与 msg
 */
public class AccountModel extends OkBaseModel {

    public AccountModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }
}
