/*
 * Binds a phone in two steps that share one presenter. requireCode sends an SMS code request of
 * type "bind", and bindPhone sends the phone, the code and the optional password. Each method
 * stores its inputs before executeTask, so createModel can build the request from them.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.entity.request.BindPhoneRequest;
import com.obmetro.sdk.entity.request.SmsCodeRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.AccountModel;
import com.obmetro.sdk.present.userinfo.UserBasePresent;

/**
 * 绑定手机：发送验证码（REQUIRE_CODE）与绑定（BIND）
 */
public class BindPhonePresenter extends UserBasePresent {

    public static final int REQUIRE_CODE = 21;
    public static final int BIND = 22;

    private String phone;
    private String code;
    private String pwd;

    public BindPhonePresenter(Context context) {
        super(context);
    }

    public void requireCode(String phone) {
        this.phone = phone;
        executeTask(REQUIRE_CODE);
    }

    /**
     * @param pwd 为空时不设密码
     */
    public void bindPhone(String phone, String code, String pwd) {
        this.phone = phone;
        this.code = code;
        this.pwd = pwd;
        executeTask(BIND);
    }

    @Override
    protected OkBaseModel createModel() {
        // Any task other than REQUIRE_CODE builds the bind request; both use AccountModel, so the
        // reply is a plain ResponseData.
        if (currentTask == REQUIRE_CODE) {
            return new AccountModel(this, new SmsCodeRequest(context, phone, "bind"));
        }
        return new AccountModel(this, new BindPhoneRequest(context, phone, code, pwd));
    }
}
