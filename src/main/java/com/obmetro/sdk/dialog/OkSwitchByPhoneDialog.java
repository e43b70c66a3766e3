/*
 * Dialog for quick login by switching phone number. It builds its layout with itself and the
 * activity, and reports the outcome to the login callback through callbackOnSuccess or
 * callbackOnCancel, each of which then dismisses the dialog.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.view.login.OkSwitchByPhoneLayout;

/**
 * @description:快捷登录（手机号切换） 的dialog
 **/
public class OkSwitchByPhoneDialog extends OkBaseDialog {

    private Activity mAct;
    private OkCallback<ResponseLoginData> mCallback;
    private OkSwitchByPhoneLayout mSwitchByPhoneLayout;

    public OkSwitchByPhoneDialog(Activity act, OkCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mCallback = callback;
        init();
    }

    private void init() {
        if (mSwitchByPhoneLayout == null) {
            mSwitchByPhoneLayout = new OkSwitchByPhoneLayout(this,mAct);
        }
        mSwitchByPhoneLayout.init();
    }

    /**
     * Leaving the body empty means the back key never closes this dialog.
     */
    @Override
    public void onBackPressed() {
        //设置onBackPressed来控住Dialog点击后退的操作。
    }

    /**
     * 点击关闭，相当于取消了登录，所以需要回调取消的code.
     */
    public void callbackOnCancel(){
        // A null callback is skipped, but the dialog is still dismissed.
        if (mCallback != null) {
            mCallback.onFail(OkConstants.CANCEL_ERROR);
        }
        this.dismiss();
    }

    /**
     * 切换登录成功返回回调接口
     */
    public void callbackOnSuccess(ResponseLoginData data){
        if (mCallback != null) {
            // The login data goes to the callback before the dialog closes.
            mCallback.onSuccess(data);
        }
        this.dismiss();
    }

}
