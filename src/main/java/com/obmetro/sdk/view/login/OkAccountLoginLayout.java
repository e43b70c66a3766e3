/*
 * Drives the account-and-password page of the login dialog. initView puts the layout into the
 * dialog, wires clicks and focus listeners to this object, then restoreState shows the two field
 * State objects. Those states live on this layout, so they outlive page switches. Clicking login
 * checks both fields and, only if both pass, builds a LoginPresent for the entered credentials and
 * runs LOGIN_TASK; the presenter answers through onPresentSuccess or onPresentError. Leaving for
 * the find-password page calls saveState first, so the focus loss that follows does not trigger a
 * check.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.userinfo.LoginPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkTitleView;

/**
 * 登录框的账号登录页（布局 ok_login）：账号（用户名或手机号）加密码，经 LoginPresent 登录；
 * 「忘记密码」打开找回密码页。字段状态在切换页面时保留。
 */
public class OkAccountLoginLayout extends OkBaseLayout implements OkEditTextView.OnEtFocusChangeListener,
        OkTitleView.OnCloseListener {

    /**
     * Task id passed to both executeTask and cancelTask, so cancelling the loading dialog stops
     * the same request that login started.
     */
    private static final int LOGIN_TASK = 1;

    private OkLoginDialog mR2Dialog;
    private LoginPresent mLoginPresent;
    private OkEditTextView mAccountEtView;
    private OkEditPasswordView mPwdEtView;
    private Button mLoginBtn;
    private View mFindPwdView;
    private OkEditTextView.State mAccountState;
    private OkEditPasswordView.State mPwdState;
    /**
     * True from saveState until the next initView; while set, losing focus skips the field check.
     */
    private boolean isSaving;

    public OkAccountLoginLayout(OkLoginDialog dialog, Activity ctx) {
        super(ctx);
        this.mR2Dialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // LoginPresent 的账号密码在构造时固定，每次登录时新建
    }

    @Override
    protected void initView() {
        isSaving = false;
        // Replaces the dialog's content, so every view reference below must be looked up again
        // each time this page is shown.
        mR2Dialog.setContentView(ResourceFinder.getLayoutId(mCtx, "ok_login"));
        OkTitleView titleView = (OkTitleView) mR2Dialog.findViewById(ResourceFinder.getId(mCtx, "ok_login_title_close_img"));
        mAccountEtView = (OkEditTextView) mR2Dialog.findViewById(ResourceFinder.getId(mCtx, "ok_login_user_et"));
        mPwdEtView = (OkEditPasswordView) mR2Dialog.findViewById(ResourceFinder.getId(mCtx, "ok_login_pwd_et"));
        mLoginBtn = (Button) mR2Dialog.findViewById(ResourceFinder.getId(mCtx, "ok_login_button"));
        mFindPwdView = mR2Dialog.findViewById(ResourceFinder.getId(mCtx, "ok_login_find_pwd"));
        titleView.setOnCloseListener(this);
        mLoginBtn.setOnClickListener(this);
        mFindPwdView.setOnClickListener(this);
        mAccountEtView.setOnEtFocusChangeListener(this);
        mPwdEtView.setOnEtFocusChangeListener(this);
        // Must come after the lookups, because it shows the stored states in the views just found.
        restoreState();
    }

    /**
     * 填入账号（找回密码后带回的手机号），焦点移到密码框
     */
    public void fillAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Assumes initView has already run, since the state objects are created in restoreState;
        // an empty account returns early and leaves both fields untouched.
        mAccountState.setContent(account);
        mAccountState.setErrContent("");
        mAccountState.setHasFocus(false);
        mPwdState.setContent("");
        mPwdState.setErrContent("");
        mPwdState.setHasFocus(true);
        mAccountEtView.display(mAccountState);
        mPwdEtView.display(mPwdState);
    }

    @Override
    public void onClick(View v) {
        if (mLoginBtn == v) {
            login();
        } else if (mFindPwdView == v) {
            // Saving first keeps the typed texts for the return trip and stops the focus loss
            // caused by the page change from showing errors.
            saveState();
            mR2Dialog.displayFindPwd();
        }
    }

    @Override
    public void onClose() {
        mR2Dialog.callbackOnCancel();
    }

    /**
     * 两项都先检查，出错的字段同时显示提示
     */
    private void login() {
        // Both checks run before the test, so an empty account and a bad password are flagged at
        // the same time.
        boolean legalAccount = checkAccount();
        boolean legalPwd = checkPwd();
        if (legalAccount && legalPwd) {
            OkLogger.d("begin to login");
            // The account is trimmed but the password is sent exactly as typed, matching what
            // checkPwd accepted.
            mLoginPresent = new LoginPresent(mCtx, mAccountEtView.getInputText().trim(), mPwdEtView.getInputText());
            mLoginPresent.attachView(this);
            mLoginPresent.executeTask(LOGIN_TASK);
        }
    }

    private boolean checkAccount() {
        String account = mAccountEtView.getInputText().trim();
        mAccountState.setContent(account);
        // The error content holds a key such as ok_err_account_empty and is cleared when the
        // trimmed account is non-empty; "  " counts as empty.
        mAccountState.setErrContent(TextUtils.isEmpty(account) ? "ok_err_account_empty" : "");
        mAccountEtView.display(mAccountState);
        return !TextUtils.isEmpty(account);
    }

    private boolean checkPwd() {
        boolean result = false;
        String pwd = mPwdEtView.getInputText();
        mPwdState.setContent(pwd);
        // Three outcomes: empty, accepted by RegExpUtil.matchPwd, or rejected for its format; only
        // the middle one returns true.
        if (TextUtils.isEmpty(pwd)) {
            mPwdState.setErrContent("ok_err_password_empty");
        } else if (RegExpUtil.matchPwd(pwd)) {
            mPwdState.setErrContent("");
            result = true;
        } else {
            mPwdState.setErrContent("ok_err_password_format");
        }
        mPwdEtView.display(mPwdState);
        return result;
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        if (mAccountEtView == v) {
            if (hasFocus) {
                mAccountState.setHasFocus(true);
                mPwdState.setHasFocus(false);
            } else if (!isSaving) {
                mAccountState.setHasFocus(false);
                checkAccount();
            }
        } else if (mPwdEtView == v) {
            if (hasFocus) {
                mAccountState.setHasFocus(false);
                mPwdState.setHasFocus(true);
            } else if (!isSaving) {
                mPwdState.setHasFocus(false);
                checkPwd();
            }
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        if (mLoginPresent != null) {
            mLoginPresent.cancelTask(LOGIN_TASK);
        }
    }

    @Override
    public void onPresentSuccess(int which, ResponseData response) {
        OkLogger.d("login success");
        // Detaches before handing the login data to the dialog, so no later callback reaches this
        // page.
        mLoginPresent.detachView(this);
        mR2Dialog.callbackOnSuccess((ResponseLoginData) response);
    }

    @Override
    public void onPresentError(int which, OkError e) {
        OkLogger.d("login error, " + e);
        int code = e.getCode();
        // Codes 106 and 101 mark the account field and 107 the password field, moving focus there;
        // 109, 110, 111 and -3000 only toast; -3001 does nothing; any other code is shown raw,
        // e.g. code 5 with message "x" becomes "5 : x".
        if (106 == code || 101 == code) {
            mAccountState.setErrContent("ok_err_account_no_exist");
            mAccountState.setHasFocus(true);
            mAccountEtView.display(mAccountState);
        } else if (107 == code) {
            mPwdState.setErrContent("ok_err_password_error");
            mPwdState.setHasFocus(true);
            mPwdEtView.display(mPwdState);
        } else if (109 == code) {
            ToastUtil.show(mCtx, "ok_err_account_or_password_null");
        } else if (110 == code) {
            ToastUtil.show(mCtx, "ok_err_login_error_multi");
        } else if (111 == code) {
            ToastUtil.show(mCtx, "ok_err_account_abnormal");
        } else if (-3000 == code) {
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            // 用户取消
        } else {
            ToastUtil.showRawMsg(mCtx, e.getCode() + " : " + e.getMsg());
        }
    }

    @Override
    protected void saveState() {
        // 离开本页时的失焦不做检查
        isSaving = true;
        // Copies the live text without trimming, so the exact input comes back on return.
        mAccountState.setContent(mAccountEtView.getInputText());
        mPwdState.setContent(mPwdEtView.getInputText());
    }

    @Override
    protected void restoreState() {
        // States are created only on the first display and reused later, which is how text, errors
        // and focus survive page switches; a fresh page starts with focus on the account field.
        if (mAccountState == null) {
            mAccountState = new OkEditTextView.State();
            mAccountState.setHasFocus(true);
        }
        if (mPwdState == null) {
            mPwdState = new OkEditPasswordView.State();
        }
        mAccountEtView.display(mAccountState);
        mPwdEtView.display(mPwdState);
    }
}
