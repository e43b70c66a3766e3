/*
 * Hosts OkPayWebViewLayout for one payment. callbackOnSuccess and callbackOnError both go through
 * takeEcho, which clears the stored echo, so only the first result is delivered. dismiss is
 * overridden to also dismiss the layout, so every close path, including the one in takeEcho,
 * closes the layout as well.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.pay.OkPayWebViewLayout;

/**
 * H5支付对话框：承载 OkPayWebViewLayout，支付结果只回调一次，回调后关闭
 */
public class OkPayWebViewDialog extends OkBaseDialog {

    private final OkPayEntity mPayEntity;
    /**
     * Not final: takeEcho sets it to null after the first result, marking the payment as finished.
     */
    private OkCallBackEcho mEcho;
    private final OkPayWebViewLayout mLayout;

    public OkPayWebViewDialog(Activity activity, OkPayEntity payEntity, OkCallBackEcho echo) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mPayEntity = payEntity;
        this.mEcho = echo;
        setCancelable(false);
        mLayout = new OkPayWebViewLayout(this, activity);
    }

    /**
     * 先显示再建界面：界面初始化时的检查可能立即结束支付并关闭对话框
     */
    @Override
    public void show() {
        super.show();
        mLayout.init();
    }

    public OkPayEntity getOkPayEntity() {
        return mPayEntity;
    }

    public void callbackOnSuccess(OkPayOrderEntity order) {
        OkCallBackEcho echo = takeEcho();
        if (echo != null) {
            echo.onSuccess(order);
        }
    }

    public void callbackOnError(OkError error) {
        OkLogger.e("pay error: " + error);
        OkCallBackEcho echo = takeEcho();
        if (echo != null) {
            // The OkError is only logged; the caller's onFail gets no reason.
            echo.onFail();
        }
    }

    /**
     * 取出回调并关闭对话框；已回调过则返回 null
     */
    private OkCallBackEcho takeEcho() {
        OkCallBackEcho echo = mEcho;
        // Cleared before dismiss; for example an error arriving after a success finds mEcho null,
        // so neither onFail nor a second dismiss happens.
        mEcho = null;
        if (echo != null) {
            dismiss();
        }
        return echo;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mLayout.dismiss();
    }
}
