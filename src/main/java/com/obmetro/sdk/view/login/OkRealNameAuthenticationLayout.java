/*
 * Runs the real-name verification page of its dialog: a name field and an identity card number
 * field are checked locally, then sent through RealnameAuthPresent with the user id and username
 * read from SharedPreferenceUtil. Each field keeps an OkEditTextView.State that the check methods
 * update and show again, and restoreState creates these states on first use. The presenter's reply
 * arrives in onPresentSuccess, which either shows the server's message or records the verified
 * status in DataCacheHandler and dismisses the dialog; onPresentError only toasts.
 */
package com.obmetro.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.RealNameResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.realname.RealnameAuthPresent;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditTextView;

/**
 * 实名认证框的页面（布局 ok_real_name_authentication）：检查姓名与身份证号后经 RealnameAuthPresent 提交，
 * 成功后记下已实名并关闭对话框。
 */
public class OkRealNameAuthenticationLayout extends OkBaseLayout implements OkEditTextView.OnEtFocusChangeListener {

    private OkRealNameDialog mDialog;
    private RealnameAuthPresent mPresent;
    private View mCloseView;
    private TextView mMarkTv;
    private OkEditTextView mRealNameEt;
    private OkEditTextView mIdentityCardNumEt;
    private Button mOkBtn;
    private OkEditTextView.State mRealNameState;
    private OkEditTextView.State mIdentityCardNumState;

    public OkRealNameAuthenticationLayout(Activity context, OkRealNameDialog dialog) {
        super(context);
        this.mDialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // The presenter is built once per layout but attached on every call.
        if (mPresent == null) {
            mPresent = new RealnameAuthPresent(mCtx);
        }
        mPresent.attachView(this);
    }

    @Override
    protected void initView() {
        mDialog.setContentView(ResourceFinder.getLayoutId(mCtx, "ok_real_name_authentication"));
        mCloseView = mDialog.findViewById(ResourceFinder.getId(mCtx, "ok_real_name_close_iv"));
        mMarkTv = (TextView) mDialog.findViewById(ResourceFinder.getId(mCtx, "ok_authentication_error_tv"));
        mRealNameEt = (OkEditTextView) mDialog.findViewById(ResourceFinder.getId(mCtx, "ok_real_name_et"));
        mIdentityCardNumEt = (OkEditTextView) mDialog.findViewById(ResourceFinder.getId(mCtx, "ok_identity_card_num_et"));
        mOkBtn = (Button) mDialog.findViewById(ResourceFinder.getId(mCtx, "ok_real_name_ok_btn"));
        mCloseView.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mRealNameEt.setOnEtFocusChangeListener(this);
        mIdentityCardNumEt.setOnEtFocusChangeListener(this);
        // Shows the stored states in the views just looked up, so it must follow them.
        restoreState();
    }

    /**
     * 不能关闭时：隐藏关闭按钮，显示 tag（字符串资源名）给出的说明
     */
    public void cancelCloseButtonAndToast(String tag) {
        // Call only after initView, since it uses views found there; the tag is turned into text
        // through ResourceFinder.getString.
        mCloseView.setVisibility(View.GONE);
        mMarkTv.setText(ResourceFinder.getString(mCtx, tag));
        mMarkTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mCloseView == v) {
            mDialog.dismiss();
        } else if (mOkBtn == v) {
            // 两项都先检查，出错的字段同时显示提示
            boolean isIden = checkIdentityCardNum();
            // Both checks run before the test so both fields show their errors together; the
            // submit then sends the trimmed texts, identity card number before name.
            boolean isRealName = checkRealName();
            if (isIden && isRealName) {
                mPresent.submitRealnameAuth(SharedPreferenceUtil.getUserId(mCtx), SharedPreferenceUtil.getUsername(mCtx),
                        mIdentityCardNumEt.getInputText().trim(), mRealNameEt.getInputText().trim());
            }
        }
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        if (mRealNameEt == v) {
            // Focus is stored as given; losing it always runs the check, as this page has no
            // saving flag.
            mRealNameState.setHasFocus(hasFocus);
            if (hasFocus) {
                mIdentityCardNumState.setHasFocus(false);
            } else {
                checkRealName();
            }
        } else if (mIdentityCardNumEt == v) {
            mIdentityCardNumState.setHasFocus(hasFocus);
            if (hasFocus) {
                mRealNameState.setHasFocus(false);
            } else {
                checkIdentityCardNum();
            }
        }
    }

    private boolean checkIdentityCardNum() {
        boolean isValid = false;
        String idcard = mIdentityCardNumEt.getInputText().trim();
        mIdentityCardNumState.setContent(idcard);
        // Three outcomes: empty, rejected by RegExpUtil.matchIdentityCardNum, or valid with the
        // error cleared; only the last returns true.
        if (TextUtils.isEmpty(idcard)) {
            mIdentityCardNumState.setErrContent("ok_input_real_name_empty");
        } else if (!RegExpUtil.matchIdentityCardNum(idcard)) {
            mIdentityCardNumState.setErrContent("ok_input_identity_card_error");
        } else {
            mIdentityCardNumState.setErrContent("");
            isValid = true;
        }
        mIdentityCardNumEt.display(mIdentityCardNumState);
        return isValid;
    }

    private boolean checkRealName() {
        String realname = mRealNameEt.getInputText().trim();
        mRealNameState.setContent(realname);
        // A name only needs to be non-empty after trimming, so "  " fails and "a" passes.
        mRealNameState.setErrContent(TextUtils.isEmpty(realname) ? "ok_input_real_name_error" : "");
        mRealNameEt.display(mRealNameState);
        return !TextUtils.isEmpty(realname);
    }

    @Override
    public void onPresentSuccess(int which, ResponseData response) {
        // The response is cast to RealNameResponse, the only reply type handled here.
        RealNameResponse realNameResponse = (RealNameResponse) response;
        // result 为 0 表示实名失败
        if (realNameResponse.getResult() == 0) {
            ToastUtil.showRawMsg(mCtx, realNameResponse.getMsg());
        } else {
            // Any non-zero result counts as verified; the flag is cached before the dialog closes.
            DataCacheHandler.setRealName(true);
            ToastUtil.show(mCtx, "ok_real_name_success");
            mDialog.dismiss();
        }
    }

    @Override
    public void onPresentError(int which, OkError error) {
        String msg = error.getMsg();
        // Falls back to a fixed text when the error carries no message.
        ToastUtil.showRawMsg(mCtx, TextUtils.isEmpty(msg) ? "实名失败" : msg);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
        // States are made on the first display only and reused afterwards, keeping contents across
        // displays.
        if (mRealNameState == null) {
            mRealNameState = new OkEditTextView.State();
        }
        if (mIdentityCardNumState == null) {
            mIdentityCardNumState = new OkEditTextView.State();
        }
        mRealNameEt.display(mRealNameState);
        mIdentityCardNumEt.display(mIdentityCardNumState);
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
