/*
 * Collects a phone number, a verification code and optionally a password, checks them on the
 * client and hands valid input to BindPhonePresenter. The presenter is attached to this dialog in
 * the constructor, so its results come back through onPresentSuccess and onPresentError, which
 * update field states or show toasts. Clicking inside the code field requests a code; the bind
 * button runs the full check.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.login.BindPhonePresenter;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkTitleView;

/**
 * 绑定手机提示框（布局 ok_bind）：手机号、验证码与密码，绑定到当前登录的账号；
 * 已有用户名的账号不需要设密码（setEditPasswordGone）。callback 可为 null。
 */
public class OkBindDialog extends OkBaseDialog implements OkBaseView, OkEditTextView.OnEtClickListener,
        OkTitleView.OnCloseListener {

    private Activity mAct;
    private OkCallback<Void> mCallback;
    private BindPhonePresenter mPresenter;
    private OkEditTextView mPhoneEt;
    private OkEditTextView mCodeEt;
    private OkEditPasswordView mPwdEt;
    /**
     * One State per field, reused on every check, so each field shows its latest content and
     * error.
     */
    private OkEditTextView.State mPhoneState = new OkEditTextView.State();
    private OkEditTextView.State mCodeState = new OkEditTextView.State();
    private OkEditPasswordView.State mPwdState = new OkEditPasswordView.State();

    public OkBindDialog(Activity act, OkCallback<Void> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mCallback = callback;
        // Not cancelable, so the back key cannot close it; short of a successful bind, the close
        // icon through onClose is the only way out.
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(act, "ok_bind"));
        ((OkTitleView) findViewById(ResourceFinder.getId(act, "ok_bind_title_close_img"))).setOnCloseListener(this);
        mPhoneEt = (OkEditTextView) findViewById(ResourceFinder.getId(act, "ok_bind_phone_et"));
        mCodeEt = (OkEditTextView) findViewById(ResourceFinder.getId(act, "ok_bind_code_et"));
        mPwdEt = (OkEditPasswordView) findViewById(ResourceFinder.getId(act, "ok_bind_pwd_et"));
        // The code field's own click, not a separate button, triggers the code request in
        // onEtClick.
        mCodeEt.setOnEtClickListener(this);
        findViewById(ResourceFinder.getId(act, "ok_bind_tbtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        mPresenter = new BindPhonePresenter(act);
        mPresenter.attachView(this);
    }

    /**
     * 隐藏密码框：绑定时不设密码
     */
    public void setEditPasswordGone() {
        mPwdEt.setVisibility(View.GONE);
    }

    @Override
    public void onEtClick(View v) {
        // A bad phone number shows its error on the phone field and no request is sent.
        if (checkPhone()) {
            mPresenter.requireCode(mPhoneEt.getInputText().trim());
        }
    }

    @Override
    public void onClose() {
        // Dismissed before the callback, so the caller sees the dialog already gone.
        dismiss();
        if (mCallback != null) {
            mCallback.onFail(OkConstants.CANCEL_ERROR);
        }
    }

    private void bind() {
        // All three checks run before they are combined, so every invalid field shows its error at
        // once instead of stopping at the first.
        boolean legalPhone = checkPhone();
        // An empty code is the only client-side code error; anything else passes and is judged by
        // the server, whose 1001 answer is shown in onPresentError.
        boolean legalCode = check(mCodeEt, mCodeState, TextUtils.isEmpty(mCodeEt.getInputText().trim()) ? "ok_err_code_empty" : "");
        boolean legalPwd = true;
        String pwd = "";
        // When the password field is hidden the check is skipped and an empty pwd is sent.
        if (mPwdEt.getVisibility() == View.VISIBLE) {
            // Not trimmed, unlike phone and code, so spaces count toward RegExpUtil.matchPwd.
            pwd = mPwdEt.getInputText();
            legalPwd = check(mPwdEt, mPwdState, TextUtils.isEmpty(pwd) ? "ok_err_password_empty"
                    : RegExpUtil.matchPwd(pwd) ? "" : "ok_err_password_format");
        }
        if (legalPhone && legalCode && legalPwd) {
            mPresenter.bindPhone(mPhoneEt.getInputText().trim(), mCodeEt.getInputText().trim(), pwd);
        }
    }

    private boolean checkPhone() {
        String phone = mPhoneEt.getInputText().trim();
        // Empty input gives ok_err_phone_empty, text failing RegExpUtil.matchPhonenumber gives
        // ok_err_phone_format, and anything else passes with an empty error.
        return check(mPhoneEt, mPhoneState, TextUtils.isEmpty(phone) ? "ok_err_phone_empty"
                : RegExpUtil.matchPhonenumber(phone) ? "" : "ok_err_phone_format");
    }

    /**
     * 在字段上显示检查结果；err 为空表示通过
     */
    private boolean check(OkEditTextView view, OkEditTextView.State state, String err) {
        // err holds a resource name such as ok_err_phone_empty, not display text.
        state.setContent(view.getInputText());
        state.setErrContent(err);
        // A field with an error is marked focused; a passing one is not.
        state.setHasFocus(!TextUtils.isEmpty(err));
        view.display(state);
        return TextUtils.isEmpty(err);
    }

    /**
     * No loading indicator is shown while the presenter works.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onPresentSuccess(int which, ResponseData response) {
        // Any result other than REQUIRE_CODE is taken as a finished bind.
        if (which == BindPhonePresenter.REQUIRE_CODE) {
            ToastUtil.showRawMsg(mAct, "验证码已发送");
        } else {
            ToastUtil.show(mAct, "ok_bind_success");
            dismiss();
            if (mCallback != null) {
                mCallback.onSuccess(null);
            }
        }
    }

    @Override
    public void onPresentError(int which, OkError e) {
        // Server codes map to field errors: 102 and 116 mark the phone field, 1001 the code field;
        // -3000 gives a network toast, and any other code a raw toast, so code 500 with message
        // busy shows 500 : busy.
        int code = e.getCode();
        if (102 == code) {
            check(mPhoneEt, mPhoneState, "ok_err_phone_format");
        } else if (116 == code) {
            check(mPhoneEt, mPhoneState, "ok_err_current_phone_already_bound");
        } else if (1001 == code) {
            check(mCodeEt, mCodeState, "ok_err_code");
        } else if (-3000 == code) {
            ToastUtil.show(mAct, "ok_err_network");
        } else {
            ToastUtil.showRawMsg(mAct, code + " : " + e.getMsg());
        }
    }
}
