/*
 * Logs in with a phone number and password to switch account: switchByPhone stores both values,
 * then the base class's executeTask calls createModel, which builds the request from them.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.entity.request.SwitchByPhoneRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.LoginModel;
import com.obmetro.sdk.present.userinfo.UserBasePresent;

/**
 * 切换账号：用手机号和密码登录
 */
public class SwitchByPhonePresenter extends UserBasePresent {

    /** 切换账号的任务号（OkSwitchByPhoneLayout 取消时用它） */
    public static final int SWITCH_TASK = 1;

    private String phone;
    private String pwd;

    public SwitchByPhonePresenter(Context context) {
        super(context);
    }

    /**
     * Both fields must be set before executeTask, because createModel reads them during that call.
     */
    public void switchByPhone(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
        executeTask(SWITCH_TASK);
    }

    @Override
    protected OkBaseModel createModel() {
        return new LoginModel(this, new SwitchByPhoneRequest(context, phone, pwd));
    }
}
