/*
 * Submits real-name verification using a card id, password, real name and mobile, and passes the
 * model's result to the attached view with task code 0. submitRealnameAuth builds a
 * RealnameAuthRequest, stores a new RealnameAuthModel with this presenter as listener, and
 * executes it. Because both result methods check for a view, attachView has to come before the
 * answer for it to be shown.
 */
package com.obmetro.sdk.present.realname;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RealnameAuthRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.realname.RealnameAuthModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 实名认证逻辑统一调用 Present 对象
 */
public class RealnameAuthPresent implements OkBasePresent {
    private OkBaseView view;
    private OkBaseModel model;
    private Context context;

    public RealnameAuthPresent(Context context) {
        this.context = context;
    }

    public void submitRealnameAuth(String card_id, String password, String realname, String mobile) {
        RealnameAuthRequest request = new RealnameAuthRequest(context, card_id, password, realname, mobile);
        // Each submission replaces the stored model; earlier ones still report to this presenter.
        model = new RealnameAuthModel(this, request);
        model.executeTask();
    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }

    /**
     * Cancelling is not supported; the call does nothing.
     */
    @Override
    public void cancelTask(int taskCode) {}

    /**
     * 成功回调
     * @param response
     */
    @Override
    public void onModelSuccess(ResponseData response) {
        // A result that arrives after detachView is dropped.
        if (isViewAttached()) {
            view.onPresentSuccess(0, response);
        }
    }

    /**
     * 调用出错
     * @param error
     */
    @Override
    public void onModelFail(OkError error) {
        // Errors are dropped the same way when no view is attached.
        if (isViewAttached()) {
            view.onPresentError(0, error);
        }
    }
}
