/*
 * Hosts the login flow in one dialog: OkAccountLoginLayout and OkFindPwdLayout are created on
 * first use, and each switch to a page calls that layout's init. callbackOnSuccess and
 * callbackOnCancel end the flow, dismissing before reporting to echo, and a null echo just closes.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.view.login.OkAccountLoginLayout;
import com.obmetro.sdk.view.login.OkFindPwdLayout;

/**
 * 登录框：账号登录页与找回密码页在同一个对话框里切换；登录成功或关闭后通过 echo 回调并关闭。
 */
public class OkLoginDialog extends OkBaseDialog {

    private Activity mAct;
    private OkCallBackEcho<ResponseLoginData> mEcho;
    private OkAccountLoginLayout mLoginLayout;
    private OkFindPwdLayout mFindPwdLayout;

    public OkLoginDialog(Activity act, OkCallBackEcho<ResponseLoginData> echo) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mEcho = echo;
        // Opens on the login page with an empty account.
        displayR2Login("");
    }

    /**
     * 返回账号登录页；phone 不为空时填入账号并让密码框获得焦点
     */
    public void displayR2Login(String phone) {
        // Each layout is created once and reused, so switching back and forth keeps the same
        // objects while init runs on every switch.
        if (mLoginLayout == null) {
            mLoginLayout = new OkAccountLoginLayout(this, mAct);
        }
        mLoginLayout.init();
        mLoginLayout.fillAccount(phone);
    }

    /**
     * 打开找回密码页
     */
    public void displayFindPwd() {
        if (mFindPwdLayout == null) {
            mFindPwdLayout = new OkFindPwdLayout(this, mAct);
        }
        mFindPwdLayout.init();
    }

    /**
     * 返回键不关闭登录框，只能登录或点关闭
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 点击关闭：登录取消
     */
    public void callbackOnCancel() {
        this.dismiss();
        if (mEcho != null) {
            mEcho.onFail();
        }
    }

    /**
     * The login result goes to echo only after the dialog is dismissed.
     */
    public void callbackOnSuccess(ResponseLoginData data) {
        this.dismiss();
        if (mEcho != null) {
            mEcho.onSuccess(data);
        }
    }
}
