/*
 * Shows the last signed-in username and, unless the player taps the switch button first, starts a
 * token login through TokenLoginPresent after a delay on the main looper. The delayed runnable
 * creates and attaches the presenter only when it fires. So switchAccount must remove the pending
 * post and, if the presenter already exists, detach and cancel it before it hands the same
 * callback to OkSwitchByPhoneDialog. Presenter results come back through the OkBaseView methods:
 * success forwards the login data, and failure decides whether the saved token is kept before it
 * reports onFail.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.userinfo.TokenLoginPresent;
import com.obmetro.sdk.utils.OkLoginTokenHelper;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 有保存的令牌时的登录框（布局 ok_switch_account）：显示上次登录的账号，稍候用令牌自动登录；
 * 在此之前点「切换账号」则改为打开手机号切换账号框（同一个回调）。构造即显示。
 */
public class OkSwitchAccountDialog extends OkBaseDialog implements OkBaseView {

    /** 自动登录前留给玩家切换账号的时间 */
    private static final long AUTO_LOGIN_DELAY = 2000;
    /**
     * Task id used both to start the token login and to cancel it on the same presenter.
     */
    private static final int TOKEN_LOGIN_TASK = 1;

    private Activity mAct;
    private OkCallback<ResponseLoginData> mCallback;
    private TokenLoginPresent mPresent;
    /**
     * Bound to the main looper, so the delayed login always runs on the UI thread, whatever thread
     * built the dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mAutoLogin = new Runnable() {
        @Override
        public void run() {
            // The token is read when the runnable fires, after the delay, not when the dialog is
            // built.
            mPresent = new TokenLoginPresent(mAct, OkLoginTokenHelper.getToken(mAct));
            mPresent.attachView(OkSwitchAccountDialog.this);
            mPresent.executeTask(TOKEN_LOGIN_TASK);
        }
    };

    public OkSwitchAccountDialog(Activity act, OkCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mCallback = callback;
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(act, "ok_switch_account"));
        ((TextView) findViewById(ResourceFinder.getId(act, "recent_login_account")))
                .setText(SharedPreferenceUtil.getUsername(act));
        findViewById(ResourceFinder.getId(act, "ok_switch_account_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        // The dialog is shown before the post, so the account name is visible for the whole 2000
        // ms window.
        show();
        // If the switch button is not tapped within 2000 ms, mAutoLogin runs and the login starts.
        mHandler.postDelayed(mAutoLogin, AUTO_LOGIN_DELAY);
    }

    /**
     * 不再自动登录，改为手机号切换账号
     */
    private void switchAccount() {
        // Removing the post stops a login that has not fired yet; if it already fired, mPresent is
        // non-null and is detached and cancelled instead.
        mHandler.removeCallbacks(mAutoLogin);
        if (mPresent != null) {
            mPresent.detachView(this);
            mPresent.cancelTask(TOKEN_LOGIN_TASK);
        }
        dismiss();
        new OkSwitchByPhoneDialog(mAct, mCallback).show();
    }

    @Override
    public void showLoading() {
        // 本框自身显示「正在登录」
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onPresentSuccess(int which, ResponseData response) {
        // The dialog closes before the callback, so whatever the caller shows next does not appear
        // under this dialog.
        dismiss();
        mCallback.onSuccess((ResponseLoginData) response);
    }

    /**
     * 令牌失效时清除它，下次登录打开登录框；网络失败保留令牌
     */
    @Override
    public void onPresentError(int which, OkError error) {
        if (error.getCode() == -3000) {
            ToastUtil.show(mAct, "ok_err_network");
        } else {
            OkLoginTokenHelper.clearToken(mAct);
            ToastUtil.show(mAct, "ok_err_token_error");
        }
        // Both branches end the same way: the dialog closes and the caller receives the original
        // error unchanged.
        dismiss();
        mCallback.onFail(error);
    }
}
