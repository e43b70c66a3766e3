/*
 * Drives a password-reset screen inside a login dialog: it inflates the layout, validates the
 * phone, code and new-password fields, and hands valid input to a presenter that performs the
 * requests. Each field's content, error key and focus live in a State object, so the screen can be
 * rebuilt by initView and refilled by restoreState after saveState captured it. Presenter results
 * come back through onPresentSuccess and onPresentError, which either start a resend countdown,
 * return to login, or mark the field that the error code maps to.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.login.FindPwdPresenter;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditPasswordView;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkTitleView;

import java.util.Timer;
import java.util.TimerTask;

public class OkFindPwdLayout extends OkBaseLayout implements OkEditTextView.OnEtClickListener,
        OkEditTextView.OnEtFocusChangeListener,
        OkTitleView.OnBackListener {

    /**
     * Task ids passed to the presenter's callbacks as `which` and stored in currentTask so a
     * cancel targets the request in flight.
     */
    public static final int REQUIRE_CODE = 11;
    public static final int FIND_PWD = 12;

    private OkLoginDialog mR2Dialog;
    private FindPwdPresenter mMrFindPwdPresent;
    private OkEditTextView.State mPhoneState;
    private OkEditPasswordView.State mPwdState;
    private OkEditTextView.State mCodeState;
    private OkTitleView mBackOkTitleView;
    private OkEditTextView mPhoneR2EtView;
    private OkEditTextView mCodeR2EtView;
    private OkEditPasswordView mPwdR2EtView;
    private Button mResetPwdBtn;
    private int mLayoutId;
    private int mTitleBackId;
    /**
     * Set just before each presenter request; onLoadingDialogCancel reads it, so it always names
     * the most recent request started.
     */
    private int currentTask;
    /**
     * True between saveState and the next initView; while set, focus-loss callbacks skip
     * validation so leaving the screen does not paint error messages.
     */
    private boolean isSaving;

    private int mPhoneId;
    private int mCodeId;
    private int mPwdId;
    private int mResetPwdId;

    /**
     * Countdown length in ticks of one second; startCountDownTask copies it into current, which
     * restoreState reads to keep the code button disabled after a rebuild.
     */
    private int start = 30;
    private int current;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The dialog owns the window; this layout only swaps its content view and looks views up
     * through it.
     */
    public OkFindPwdLayout(OkLoginDialog r2Dialog, Activity ctx) {
        super(ctx);
        mR2Dialog = r2Dialog;
    }

    @Override
    protected void onLoadingDialogCancel() {
        mMrFindPwdPresent.cancelTask(currentTask);
    }

    @Override
    protected void initPresenter() {
        // The presenter is reused across rebuilds, but is attached again each time because onBack
        // detaches it.
        if (mMrFindPwdPresent == null) {
            mMrFindPwdPresent = new FindPwdPresenter(mCtx);
        }
        mMrFindPwdPresent.attachView(this);
    }

    @Override
    protected void initView() {
        OkLogger.d("findpwdLayout begin");
        isSaving = false;
        // Resource ids are looked up by name only once; 0 marks an id not yet resolved.
        if (0 == mLayoutId) {
            OkLogger.d("findpwdLayout called");
            mLayoutId = ResourceFinder.getLayoutId(mCtx, "ok_find_pwd");
        }
        mR2Dialog.setContentView(mLayoutId);
        if (0 == mTitleBackId) {
            mTitleBackId = ResourceFinder.getId(mCtx, "ok_pwd_title_back_img");
        }
        if (0 == mPhoneId) {
            mPhoneId = ResourceFinder.getId(mCtx, "ok_pwd_phone_et");
        }
        if (0 == mCodeId) {
            mCodeId = ResourceFinder.getId(mCtx, "ok_pwd_code_et");
        }
        if (0 == mPwdId) {
            mPwdId = ResourceFinder.getId(mCtx, "ok_pwd_resetpwd_et");
        }
        if (0 == mResetPwdId) {
            mResetPwdId = ResourceFinder.getId(mCtx, "ok_pwd_reset_btn");
        }
        mBackOkTitleView = (OkTitleView) mR2Dialog.findViewById(mTitleBackId);
        mPhoneR2EtView = (OkEditTextView) mR2Dialog.findViewById(mPhoneId);
        mCodeR2EtView = (OkEditTextView) mR2Dialog.findViewById(mCodeId);
        mPwdR2EtView = (OkEditPasswordView) mR2Dialog.findViewById(mPwdId);
        mResetPwdBtn = (Button) mR2Dialog.findViewById(mResetPwdId);
        mBackOkTitleView.setOnBackListener(this);

        mCodeR2EtView.setOnEtClickListener(this);
        mResetPwdBtn.setOnClickListener(this);

        mPhoneR2EtView.setOnEtFocusChangeListener(this);
        mCodeR2EtView.setOnEtFocusChangeListener(this);
        mPwdR2EtView.setOnEtFocusChangeListener(this);

        // Must run after the views are found, because it displays each state in its view; it also
        // creates the State objects that the validators and focus handler depend on.
        restoreState();
    }

    @Override
    public void onBack() {
        // Capture the field contents before detaching so a later initView shows them again.
        saveState();
        mMrFindPwdPresent.detachView(this);
        mR2Dialog.displayR2Login("");
    }

    @Override
    public void onEtClick(View v) {
        // Clicks on the code field's button request a verification code; other clicks are ignored.
        if (mCodeR2EtView == v) {
            requireCode();
        }
    }

    @Override
    public void onClick(View v) {
        if (mResetPwdBtn == v) {
            findPwd();
        }
    }

    /**
     * Returns true only for non-empty input that RegExpUtil accepts; the error key is stored in
     * the state and shown at once, an empty key clearing any earlier error.
     */
    private boolean checkPwd() {
        boolean result = false;
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);
        if (TextUtils.isEmpty(pwd)) {
            mPwdState.setErrContent("ok_err_password_empty");
        } else if (RegExpUtil.matchPwd(pwd)) {
            mPwdState.setErrContent("");
            result = true;
        } else {
            mPwdState.setErrContent("ok_err_password_format");
        }
        mPwdR2EtView.display(mPwdState);
        return result;
    }

    /**
     * Only an exactly empty string fails; there is no format check, so any non-empty code passes.
     */
    private boolean checkCode(){
        boolean result = true;
        String code = mCodeR2EtView.getInputText();
        mCodeState.setContent(code);
        boolean notEmpty = !"".equals(code);
        if(notEmpty){
            mCodeState.setErrContent("");
        }else{
            mCodeState.setErrContent("ok_err_code_empty");
            result = false;
        }
        mCodeR2EtView.display(mCodeState);
        return result;
    }

    /**
     * Same three outcomes as checkPwd: empty, format error, or valid with the error cleared.
     */
    private boolean checkPhone(){
        boolean result = false;
        String phone = mPhoneR2EtView.getInputText();
        mPhoneState.setContent(phone);
        if (TextUtils.isEmpty(phone)){
            mPhoneState.setErrContent("ok_err_phone_empty");
        } else if (RegExpUtil.matchPhonenumber(phone)){
            mPhoneState.setErrContent("");
            result = true;
        } else {
            mPhoneState.setErrContent("ok_err_phone_format");
        }
        mPhoneR2EtView.display(mPhoneState);
        return result;
    }

    @Override
    protected void restoreState() {
        if (null == mPhoneState) {
            mPhoneState = new OkEditTextView.State();
            // Only the phone field starts focused on the first display; later rebuilds keep
            // whatever focus was saved.
            mPhoneState.setHasFocus(true);
        }
        if (null == mPwdState) {
            mPwdState = new OkEditPasswordView.State();
        }
        if (null == mCodeState) {
            mCodeState = new OkEditTextView.State();
        }
        mPhoneR2EtView.display(mPhoneState);
        mPwdR2EtView.display(mPwdState);
        mCodeR2EtView.display(mCodeState);
        // A countdown still running when the screen is rebuilt shows the remaining seconds, e.g.
        // current 17 gives "17s" and a disabled button.
        if(current > 0){
            mCodeR2EtView.setBtnText(current + "s");
            mCodeR2EtView.setBtnEnabled(false);
        }
    }



    @Override
    protected void saveState() {
        isSaving = true;
        mPhoneState.setContent(mPhoneR2EtView.getInputText());
        mPwdState.setContent(mPwdR2EtView.getInputText());
        mCodeState.setContent(mCodeR2EtView.getInputText());
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        if (mPhoneR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(true);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(false);
            } else if(!isSaving){
                mPhoneState.setHasFocus(false);
                checkPhone();
            }
        } else if (mPwdR2EtView == v) {
            if (hasFocus) {
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(true);
                mCodeState.setHasFocus(false);
            } else if(!isSaving){
                mPwdState.setHasFocus(false);
                checkPwd();
            }
        } else if(mCodeR2EtView == v){
            if(hasFocus){
                mPhoneState.setHasFocus(false);
                mPwdState.setHasFocus(false);
                mCodeState.setHasFocus(true);
            }else if(!isSaving){
                mCodeState.setHasFocus(false);
                checkCode();
            }
        }
    }

    @Override
    public void onPresentError(int which, OkError e) {
        OkLogger.d("find pwd error, error = " + e);
        int code = e.getCode();
        // Known server codes are routed to the matching field: the error key is set, the field
        // gets focus and is redrawn; -3000 becomes a network toast, -3001 is silent, and any other
        // code is toasted raw as "code : message".
        if (102 == code) {
            mPhoneState.setErrContent("ok_err_phone_format");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (114 == code) {
            mPhoneState.setErrContent("ok_err_phone_no_exist");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (121 == code) {
            mPhoneState.setErrContent("ok_err_code_send_multi");
            mPhoneState.setHasFocus(true);
            mPhoneR2EtView.display(mPhoneState);
        } else if (105 == code) {
            mPwdState.setErrContent("ok_err_password_format");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);
        } else if (1001 == code) {
            mCodeState.setErrContent("ok_err_code");
            mCodeState.setHasFocus(true);
            mCodeR2EtView.display(mCodeState);
        } else if (-3000 == code){
            ToastUtil.show(mCtx, "ok_err_network");
        } else if (-3001 == code){
            //do nothing
        } else {
            ToastUtil.showRawMsg(mCtx, (e.getCode()+" : "+e.getMsg()));
        }
    }

    public void onPresentSuccess(int which, ResponseData response) {
        OkLogger.d("FIND PWD PRESENT SUCCESS");
        if (REQUIRE_CODE == which) {
            //倒计时
            OkLogger.d("require code success");
            // Keep focus on the code field so the user can type the received code while the
            // countdown runs.
            mCodeState.setHasFocus(true);
            startCountDownTask();
        } else if (FIND_PWD == which) {
            OkLogger.d("find pwd success");
            // On success the phone number is trimmed and passed back so the login screen can show
            // it.
            ToastUtil.showRawMsg(mCtx, "成功找回密码");
            mR2Dialog.displayR2Login(mPhoneR2EtView.getInputText().trim());
        }
    }

    private void requireCode() {
        OkLogger.d("require code");
        // The code is requested only for a phone that passes checkPhone; nothing else is checked
        // here.
        boolean legalPhone = checkPhone();
        if(legalPhone){
            OkLogger.d("begin to require code");
            String phone = mPhoneR2EtView.getInputText().trim();
            currentTask = REQUIRE_CODE;
            mMrFindPwdPresent.requireCode(phone);
        }
    }

    private void findPwd(){
        OkLogger.d("findPwd() is called");
        // All three checks run before testing the results, so every field shows its error at once
        // instead of stopping at the first.
        boolean legalPhone = checkPhone();
        boolean legalCode = checkCode();
        boolean legalPwd = checkPwd();
        if(legalPhone && legalCode && legalPwd){
            OkLogger.d("begin to find pwd");
            currentTask = FIND_PWD;
            String phone = mPhoneR2EtView.getInputText().trim();
            String code = mCodeR2EtView.getInputText().trim();
            // The password is sent untrimmed, unlike phone and code, so spaces in it are kept.
            String pwd = mPwdR2EtView.getInputText();
            mMrFindPwdPresent.findPwd(phone, code, pwd);
        }
    }

    /**
     * Ticks once a second starting immediately, posting each step to the main looper because views
     * may only be changed there.
     */
    private void startCountDownTask(){
        Timer timer = new Timer();
        current = start;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With start 30 the first tick shows "30s" and sets current to 29; the
                        // tick that finds current at 0 cancels the timer and restores the button,
                        // so it stays disabled for about 30 seconds.
                        if(current == 0){
                            timer.cancel();
                            mCodeR2EtView.setBtnEnabled(true);
                            mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceFinder.getStringId(mCtx, "ok_register_getcode")));
                        }else{
                            mCodeR2EtView.setBtnEnabled(false);
                            mCodeR2EtView.setBtnText(current + "s");
                            current--;
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }
}
