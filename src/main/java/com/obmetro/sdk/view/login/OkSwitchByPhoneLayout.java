/*
 * Builds the content of a dialog that takes a phone number and a password, checks both, and asks a
 * presenter to switch to that account. The constructor only stores the dialog. initView then fills
 * the dialog, finds its widgets, wires up the listeners and calls restoreState. The two State
 * objects are shared by the field checks, the focus handler and the error handler, and each is
 * pushed to its field through display. The presenter reports back through onPresentError, which
 * marks a field or shows a toast, and through onPresentSuccess, which hands the login data to the
 * dialog.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkSwitchByPhoneDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.present.login.SwitchByPhonePresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkTitleView;

/**
 * @Description r2换号
 */
public class OkSwitchByPhoneLayout extends OkBaseLayout
        implements OkEditTextView.OnEtFocusChangeListener, OkTitleView.OnCloseListener {

   
    /**
     * Every findViewById goes through this dialog, and close and success are passed on to it.
     */
    private OkSwitchByPhoneDialog mR2Dialog;
    private OkEditTextView mPhoneR2EtView;
    private OkEditTextView mPwdR2EtView;
    private Button mSwitchbtn;
    private OkTitleView mCloseOkTitleView;

    /**
     * Resource ids are cached after the first lookup, and 0 means not looked up yet, so later
     * initView calls skip ResourceFinder.
     */
    private int mLayoutId, mPhoneId, mPwdId, mSwitchId, mCloseId;

   
    /**
     * Each State holds a field's content, error key and focus flag. Both are created in
     * restoreState, so they stay null until initView has run.
     */
    private OkEditTextView.State mPhoneState, mPwdState;

    private SwitchByPhonePresenter mMrSwitchByPhonePresent;

    public OkSwitchByPhoneLayout(OkSwitchByPhoneDialog dialog, Activity ctx) {
        super(ctx);
        this.mR2Dialog = dialog;
    }

  
    /**
     * Saves the typed text into the state and sets an error key: ok_err_phone_empty when empty,
     * ok_err_phone_format when the regex fails, or an empty string to clear it. It then redraws
     * the field and returns true only when the text matches.
     */
    private boolean checkPhone() {
        boolean checked = true;
        String phone = mPhoneR2EtView.getInputText();
        mPhoneState.setContent(phone);
        if (TextUtils.isEmpty(phone)) {
            checked = false;
            mPhoneState.setErrContent("ok_err_phone_empty");
        } else if (RegExpUtil.matchPhonenumber(phone)) {
            checked = true;
            mPhoneState.setErrContent("");
        } else {
            checked = false;
            mPhoneState.setErrContent("ok_err_phone_format");
        }
        mPhoneR2EtView.display(mPhoneState);
        return checked;
    }

    
    /**
     * Works like checkPhone, but uses matchPwd and the password error keys.
     */
    private boolean checkPwd() {
        // check the pwd now
        boolean checked = true;
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);
        if (TextUtils.isEmpty(pwd)) {
            checked = false;
            mPwdState.setErrContent("ok_err_password_empty");
        } else if (RegExpUtil.matchPwd(pwd)) {
            checked = true;
            mPwdState.setErrContent("");
        } else {
            checked = false;
            mPwdState.setErrContent("ok_err_password_format");
        }
        mPwdR2EtView.display(mPwdState);
        return checked;
    }

    /**
     * Switch
     */
    private void doSwitch() {
        OkLogger.d("R2 Phone Switch called");
        // Both checks run before they are combined. Writing checkPhone() && checkPwd() would
        // short-circuit and leave the password field's error unshown whenever the phone check
        // fails.
        boolean phone = checkPhone();
        boolean pwd = checkPwd();
        if (phone && pwd) {
            OkLogger.d("R2 Phone Switch begin");
            // The phone number is trimmed before it is sent, though it was checked untrimmed; the
            // password is sent exactly as typed.
            String username = mPhoneR2EtView.getInputText().trim();
            String pwdStr = mPwdR2EtView.getInputText();
            mMrSwitchByPhonePresent.switchByPhone(username, pwdStr);
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused, but it is attached to this view on every call.
        if (mMrSwitchByPhonePresent == null) {
            mMrSwitchByPhonePresent = new SwitchByPhonePresenter(mCtx);
        }
        mMrSwitchByPhonePresent.attachView(this);

    }

    @Override
    protected void initView() {
        
        if (mLayoutId == 0) {
            mLayoutId = ResourceFinder.getLayoutId(mCtx, "ok_switchbyphone");
        }
        mR2Dialog.setContentView(mLayoutId);
        
        if (mCloseId == 0) {
            mCloseId = ResourceFinder.getId(mCtx, "ok_switchbyphone_title_close_img");
        }
        mCloseOkTitleView = (OkTitleView) mR2Dialog.findViewById(mCloseId);
        
        mCloseOkTitleView.setOnCloseListener(this);
       
        if (mPhoneId == 0) {
            mPhoneId = ResourceFinder.getId(mCtx, "ok_switchbyphone_phone_et");
        }
        mPhoneR2EtView = (OkEditTextView) mR2Dialog.findViewById(mPhoneId);
        
        if (mPwdId == 0) {
            mPwdId = ResourceFinder.getId(mCtx, "ok_switchbyphone_pwd_et");
        }
        mPwdR2EtView = (OkEditTextView) mR2Dialog.findViewById(mPwdId);
        
        if (mSwitchId == 0) {
            mSwitchId = ResourceFinder.getId(mCtx, "ok_switchbyphone_btn");
        }
        mSwitchbtn = (Button) mR2Dialog.findViewById(mSwitchId);
        // The button's clicks come to this class's onClick, which routes them to doSwitch.
        mSwitchbtn.setOnClickListener(this);
        
        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mPwdR2EtView.setOnEtFocusChangeListener(this);
       
        // Must run after the lookups, because restoreState calls display on these views.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (mSwitchbtn == v) {
            doSwitch();
        }
    }

   
    @Override
    public void onClose() {
        // Closing from the title bar is reported to the dialog as a cancel.
        mR2Dialog.callbackOnCancel();
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        // A field that gains focus takes the focus flag from the other one; a field that loses
        // focus is checked, and only that field.
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(true);
                mPwdState.setHasFocus(false);
            } else {
                mPhoneState.setHasFocus(false);
                checkPhone();
            }
        } else if (mPwdR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(true);
            } else {
                mPwdState.setHasFocus(false);
                checkPwd();
            }
        }
    }

   
    @Override
    protected void onLoadingDialogCancel() {
        // Cancelling the loading dialog cancels the presenter task with the SWITCH_TASK id.
        mMrSwitchByPhonePresent.cancelTask(SwitchByPhonePresenter.SWITCH_TASK);
    }

   
    @Override
    public void onPresentError(int event, OkError e) {
        OkLogger.d("switch layout error, " + e);
        int code = e.getCode();
        // Codes 106 and 101 put ok_err_account_no_exist on the phone field and give it focus, and
        // 107 does the same on the password field. Codes 109, 110, 111 and -3000 each show a toast
        // by resource key, and -3001 does nothing. Any other code shows the raw text, for example
        // code 500 with message "x" shows "500 : x".
        if (106 == code || 101 == code) {
       
            mPhoneState.setErrContent("ok_err_account_no_exist");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (107 == code) {
         
            mPwdState.setErrContent("ok_err_password_error");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);
        } else if (109 == code) {
          
            ToastUtil.show(mCtx, "ok_err_account_or_password_null");
        } else if (110 == code) {
          
            ToastUtil.show(mCtx, "ok_err_login_error_multi");
        } else if (111 == code) {
            
            ToastUtil.show(mCtx, "ok_err_account_abnormal");
        } else if (-3000 == code) {
      
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code) {
            //user cancelled
        } else {
            ToastUtil.showRawMsg(mCtx, e.getCode() + " : " + e.getMsg());
        }

    }

   
    public void onPresentSuccess(int event, ResponseData data) {
        OkLogger.d("switch success");
        // The data is cast to ResponseLoginData, so any other ResponseData subtype would throw
        // ClassCastException here.
        mR2Dialog.callbackOnSuccess((ResponseLoginData) data);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // On the first call the phone state starts with focus. On later calls the existing states
        // are kept, so typed text and errors are shown again on the newly found views.
        if (mPhoneState == null) {
            mPhoneState = new OkEditTextView.State();
            mPhoneState.setHasFocus(true);
        }
        if (mPwdState == null) {
            mPwdState = new OkEditTextView.State();
        }

        mPhoneR2EtView.display(mPhoneState);
        mPwdR2EtView.display(mPwdState);
    }
}
