/*
 * A Presenter without a View that forwards model results straight to an OkCallBackEcho; the View
 * methods do nothing, and isViewAttached always returns false.
 */
package com.obmetro.sdk.present;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 没有 View 的 Presenter：结果直接交给回调
 */
public class EchoPresent implements OkBasePresent {

    /**
     * A raw type, so onSuccess receives the response unchecked; the callback's type argument must
     * match the model's getResponseClass.
     */
    protected OkCallBackEcho callback;

    public EchoPresent(OkCallBackEcho callback) {
        this.callback = callback;
    }

    @Override
    public void attachView(OkBaseView view) {
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(OkBaseView view) {
    }

    @Override
    public void cancelTask(int taskCode) {
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        // The OkError is only logged, because the callback's onFail takes no arguments.
        OkLogger.e("echo present fail: " + error);
        if (callback != null) {
            callback.onFail();
        }
    }
}
