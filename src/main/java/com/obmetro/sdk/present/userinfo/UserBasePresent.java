/*
 * Shared flow for the account presenters: executeTask records the task number, shows loading on an
 * attached view, asks the subclass for a fresh model and starts it. The model reports back through
 * onModelSuccess or onModelFail, which hide loading and pass the result tagged with the recorded
 * task number. With no view attached the result is dropped. Only the latest model is kept, so
 * cancelTask and the callbacks always concern the most recent task.
 */
package com.obmetro.sdk.present.userinfo;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 账号类 Presenter 的基类：子类给出 Model，executeTask 显示加载框并发送，
 * 结果连同任务号交给关联的 View（未关联时丢弃）
 */
public abstract class UserBasePresent implements OkBasePresent {

    protected Context context;
    /** 当前任务号，子类的 createModel 据此选择请求 */
    protected int currentTask;
    private OkBaseView view;
    private OkBaseModel model;

    public UserBasePresent(Context context) {
        this.context = context;
    }

    protected abstract OkBaseModel createModel();

    /**
     * 执行一次任务：结果以 task 为任务号交给 View
     */
    public void executeTask(int task) {
        currentTask = task;
        if (isViewAttached()) {
            view.showLoading();
        }
        model = createModel();
        model.executeTask();
    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }

    /**
     * 取消进行中的请求；确实取消时以 -3001 告知 View
     */
    @Override
    public void cancelTask(int taskCode) {
        // Nothing is shown unless cancel reports true, so cancelling with no model, or after the
        // request has finished, leaves the view unchanged.
        if (model != null && model.cancel() && isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(currentTask, OkConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(currentTask, response);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(currentTask, error);
        }
    }
}
