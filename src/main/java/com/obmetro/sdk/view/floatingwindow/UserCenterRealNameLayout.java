/*
 * Collects a real name and an identity card number inside the user-center dialog and submits them
 * for real-name authentication. initView inflates the layout, wires the back and OK buttons and
 * the focus listeners, then calls restoreState to create two State objects and redraw both fields
 * from them. When a field loses focus it is checked. Pressing OK checks both fields and, if both
 * pass, sends the trimmed values with the stored uid and username through RealnameAuthPresent. The
 * result either opens the dialog's success screen or shows a toast. The State objects hold each
 * field's text, error key and focus flag, and last longer than any single call.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.RealNameResponse;
import com.obmetro.sdk.present.realname.RealnameAuthPresent;
import com.obmetro.sdk.utils.RegExpUtil;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;
import com.obmetro.sdk.widget.OkEditTextView;
import com.obmetro.sdk.widget.OkEditTextView.State;

public class UserCenterRealNameLayout extends OkBaseLayout implements OkEditTextView.OnEtFocusChangeListener{
    private int mLayoutId;
    private int mBackId;
    private int mRealNameId;
    private int mIdentityCardNumId;
    private int mOkId;
    private View mLayoutView;
    private View mBack;
    private OkEditTextView mRealNameEt;
    private OkEditTextView mIdentityCardNumEt;
    private Button mOkBtn;
    private OkUserCenterDialog okUserCenterDialog;
    /**
     * Created once in restoreState and kept, so text and error keys stay between display calls;
     * onEtFocusChange and both check methods use them without a null check.
     */
    private State mRealNameState; //保存用户输入的Realname
    private State mIdentityCardNumState;  // 保存用户输入的realid
    /**
     * Set by saveState and cleared at the start of initView; while it is true, losing focus does
     * not run validation or redraw errors.
     */
    private boolean isSaving;
    private RealnameAuthPresent okRealnamePresent;
    private String realname,idcardnum;

    public UserCenterRealNameLayout(Activity context,OkUserCenterDialog okUserCenterDialog) {
        super(context);
        this.okUserCenterDialog = okUserCenterDialog;
    }

    @Override
    protected void initPresenter() {
        if(okRealnamePresent == null){
            okRealnamePresent = new RealnameAuthPresent(mCtx);
        }
        okRealnamePresent.attachView(this);
    }

    @Override
    protected void initView() {
        isSaving = false;
        if(mLayoutId == 0){
            mLayoutId = ResourceFinder.getLayoutId(mCtx,"ok_user_center_real_name_authentication");
        }

        if(mLayoutView == null){
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId,null);
        }
        okUserCenterDialog.setViewContainerContent(mLayoutView);
        if(mBackId == 0){
            mBackId = ResourceFinder.getId(mCtx,"user_center_real_name_back");
        }
        if(mRealNameId == 0){
            mRealNameId = ResourceFinder.getId(mCtx,"real_name_et");
        }
        if(mIdentityCardNumId == 0){
            mIdentityCardNumId = ResourceFinder.getId(mCtx,"identity_card_num_et");
        }
        if(mOkId == 0){
            mOkId = ResourceFinder.getId(mCtx,"ok_btn");
        }
        // Unlike the message list screen, these views are found under mLayoutView itself, so they
        // do not depend on the dialog's search.
        mBack = mLayoutView.findViewById(mBackId);
        mRealNameEt = (OkEditTextView)mLayoutView.findViewById(mRealNameId);
        mIdentityCardNumEt = (OkEditTextView)mLayoutView.findViewById(mIdentityCardNumId);
        mOkBtn = (Button) mLayoutView.findViewById(mOkId);
        mBack.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mRealNameEt.setOnEtFocusChangeListener(this);
        mIdentityCardNumEt.setOnEtFocusChangeListener(this);
        // Must come after the findViewById calls, because restoreState calls display on both
        // fields; it also creates the State objects that the focus listener needs.
        restoreState();
    }


    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        if(mBack == v){
            okUserCenterDialog.showMine();
        }else if(mOkBtn == v){
            boolean isIden = checkIdentityCardNum();
           boolean isRealName = checkRealName();
            // The non-short-circuit & runs both checks, so both fields show their errors at once;
            // with && a bad id number would skip the name check.
            if(isIden & isRealName){
                String uid = SharedPreferenceUtil.getUserId(mCtx);
                String username = SharedPreferenceUtil.getUsername(mCtx);
                // Kept in fields so onPresentSuccess can pass the same values to the success
                // screen.
                idcardnum = mIdentityCardNumEt.getInputText().trim();
                realname = mRealNameEt.getInputText().trim();
                okRealnamePresent.submitRealnameAuth(uid,username,idcardnum,realname);
            }

        }
    }

    public void onBack() {
        if(okUserCenterDialog != null){
            okUserCenterDialog.showMine();
        }
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        // Gaining focus marks this field as focused and clears the other's flag; losing focus
        // checks only the field that lost it.
        if(mRealNameEt == v){
            if(hasFocus){
                mRealNameState.setHasFocus(true);
                mIdentityCardNumState.setHasFocus(false);
            }else{
                if(!isSaving){
                    mRealNameState.setHasFocus(false);
                    checkRealName();
                }
            }
        }else if(mIdentityCardNumEt == v){
            if(hasFocus){
                mRealNameState.setHasFocus(false);
                mIdentityCardNumState.setHasFocus(true);
            }else{
                if(!isSaving){
                    mIdentityCardNumState.setHasFocus(false);
                    checkIdentityCardNum();
                }
            }
        }
    }

    /**
     * Each outcome stores an error resource key, or an empty string when valid, then redraws the
     * field from its State.
     */
    private  boolean checkIdentityCardNum(){
        boolean isValid = false;
        String identityCardInputText = mIdentityCardNumEt.getInputText().trim();
        mIdentityCardNumState.setContent(identityCardInputText);
        if (TextUtils.isEmpty(identityCardInputText)) {
            mIdentityCardNumState.setErrContent("ok_input_real_name_empty");
        } else if(!RegExpUtil.matchIdentityCardNum(identityCardInputText)){
            mIdentityCardNumState.setErrContent("ok_input_identity_card_error");
        }else{
            mIdentityCardNumState.setErrContent("");
            isValid = true;
        }
        mIdentityCardNumEt.display(mIdentityCardNumState);
        return isValid;
    }

    private boolean checkRealName(){
        boolean isValid = false;
        String realNameInputText = mRealNameEt.getInputText().trim();
        mRealNameState.setContent(realNameInputText);
        if (TextUtils.isEmpty(realNameInputText)) {
            mRealNameState.setErrContent("ok_input_real_name_error");
        } else {
            mRealNameState.setErrContent("");
            isValid = true;
        }
        mRealNameEt.display(mRealNameState);
        return isValid;
    }

    public void onPresentSuccess(int presentId, ResponseData response) {
        RealNameResponse realNameResponse = (RealNameResponse)response;
        // A result of 0 counts as failure and shows the server message; any other value counts as
        // success.
        if(realNameResponse.getResult() == 0){
            // 实名失败
            ToastUtil.showRawMsg(mCtx,realNameResponse.getMsg());
        }else{
            okUserCenterDialog.showRealNameAuthSuccess(realname,idcardnum);
        }
    }

    @Override
    public void onPresentError(int presentId, OkError error) {
        // Uses a fixed Chinese failure message when the error text is null or empty.
        String msg = error.getMsg();
        if(TextUtils.isEmpty(msg)){
            msg = "实名失败";
        }
        ToastUtil.showRawMsg(mCtx,msg);
    }


    @Override
    protected void saveState() {
        // Copies both trimmed inputs into the States so a later restoreState can show them again.
        isSaving = true;
        mRealNameState.setContent(mRealNameEt.getInputText().trim());
        mIdentityCardNumState.setContent(mIdentityCardNumEt.getInputText().trim());
    }

    @Override
    protected void restoreState() {
        // Existing States are kept, so after saveState the fields come back with their earlier
        // text, error and focus flag.
        if (mRealNameState == null) {
            mRealNameState = new State();
        }
        if (mIdentityCardNumState == null) {
            mIdentityCardNumState = new State();
        }
        mRealNameEt.display(mRealNameState);
        mIdentityCardNumEt.display(mIdentityCardNumState);
    }
}
