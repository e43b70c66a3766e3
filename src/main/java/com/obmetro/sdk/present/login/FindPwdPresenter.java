/*
 * Resets a password in two steps: requireCode requests an SMS code of type "findpwd", and findPwd
 * submits the phone, the code and the new password. The task codes come from OkFindPwdLayout, so
 * the View can tell the two results apart.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.entity.request.FindPwdRequest;
import com.obmetro.sdk.entity.request.SmsCodeRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.AccountModel;
import com.obmetro.sdk.present.userinfo.UserBasePresent;
import com.obmetro.sdk.view.login.OkFindPwdLayout;

/**
 * 找回密码：发送验证码（REQUIRE_CODE）与重设密码（FIND_PWD），结果以这两个任务号交给 View
 */
public class FindPwdPresenter extends UserBasePresent {

    private String phone;
    private String code;
    private String pwd;

    public FindPwdPresenter(Context context) {
        super(context);
    }

    public void requireCode(String phone) {
        this.phone = phone;
        executeTask(OkFindPwdLayout.REQUIRE_CODE);
    }

    public void findPwd(String phone, String code, String pwd) {
        this.phone = phone;
        this.code = code;
        this.pwd = pwd;
        executeTask(OkFindPwdLayout.FIND_PWD);
    }

    @Override
    protected OkBaseModel createModel() {
        // Any task other than REQUIRE_CODE builds the reset request from the inputs that the
        // public methods stored.
        if (currentTask == OkFindPwdLayout.REQUIRE_CODE) {
            return new AccountModel(this, new SmsCodeRequest(context, phone, "findpwd"));
        }
        return new AccountModel(this, new FindPwdRequest(context, phone, code, pwd));
    }
}
