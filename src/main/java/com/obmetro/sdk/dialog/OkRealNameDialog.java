/*
 * Real-name verification dialog kept as one shared instance per activity. Each instance builds and
 * initialises its own verification layout. setClose and setUnClose switch whether back and outside
 * touches can cancel it, and return the dialog so calls can be chained.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.view.login.OkRealNameAuthenticationLayout;

/**
 * @description 实名认证对话框
 **/
public class OkRealNameDialog extends OkBaseDialog {

    /**
     * Volatile, so a thread reading it outside the lock sees a fully constructed dialog.
     */
    private static volatile OkRealNameDialog sInstance;

    private Activity mAct;
    private OkRealNameAuthenticationLayout okRealNameAuthenticationLayout;//实名认证布局

    private OkRealNameDialog(Activity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = context;


        if (okRealNameAuthenticationLayout == null) {
            okRealNameAuthenticationLayout = new OkRealNameAuthenticationLayout(mAct, this);
        }
        // The layout is given this dialog and initialised as soon as the dialog is built.
        okRealNameAuthenticationLayout.init();
    }

    /**
     * 取消关闭按钮和无法关闭的Toast提示
     * @param tag 布局标记名
     */
    public final void cancelCloseButtonAndToast(String tag){
        if(okRealNameAuthenticationLayout!=null){
            okRealNameAuthenticationLayout.cancelCloseButtonAndToast(tag);
        }
    }


    /**
     * Created on first call with the Activity Holder gives at that moment, and again whenever
     * Holder gives another Activity. Other calls return the same instance.
     */
    public static OkRealNameDialog getInstance() {
        if (sInstance == null || sInstance.mAct != Holder.getInstance().getActivity()) {
            synchronized (OkRealNameDialog.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating a dialog.
                if (sInstance == null || sInstance.mAct != Holder.getInstance().getActivity()) {
                    sInstance = new OkRealNameDialog(Holder.getInstance()
                            .getActivity());
                }
            }
        }
        return sInstance;
    }

    /**
     * Back and outside touches both cancel the dialog.
     */
    public OkRealNameDialog setClose() {
        this.setCancelable(true);// 该来来设置这个dialog能否被取消，即按手机上的返回键时能否取消
        this.setCanceledOnTouchOutside(true);// 当点到窗口外面时有效

        return this;
    }

    public OkRealNameDialog setUnClose() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        //取消掉关闭按钮和无法关闭的Toast提示
        cancelCloseButtonAndToast("ok_real_name_authentication_mark");

        return this;
    }

}
