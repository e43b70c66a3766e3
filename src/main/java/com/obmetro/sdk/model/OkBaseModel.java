/*
 * Sends one request through its own RequestRunner and hands the outcome to the presenter.
 * executeTask reads the request's parameters and passes them through start, which subclasses may
 * override, to execute. The runner parses the reply as getResponseClass and calls back on the main
 * thread. A null presenter means the request is sent and the result dropped.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * Model：发送一个请求，把结果交给 Presenter（可为 null，此时只发送）
 */
public abstract class OkBaseModel {

    protected final OkBasePresent presenter;
    protected final BaseRequest request;
    private final RequestRunner runner = new RequestRunner();

    public OkBaseModel(OkBasePresent presenter, BaseRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    public void executeTask() {
        start(request.getRequestParams());
    }

    /**
     * 子类可改为交给自己的任务，任务再调用 execute
     */
    protected void start(String requestData) {
        execute(requestData);
    }

    public void execute(String requestData) {
        runner.start(request, requestData, getResponseClass(), new RequestRunner.Callback() {
            @Override
            public void onSuccess(ResponseData response) {
                if (presenter != null) {
                    presenter.onModelSuccess(response);
                }
            }

            @Override
            public void onFail(OkError error) {
                if (presenter != null) {
                    presenter.onModelFail(error);
                }
            }
        });
    }

    /**
     * The default parses only the common code and msg fields; subclasses return their own response
     * type, which their presenter may cast to.
     */
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponseData.class;
    }

    public boolean cancel() {
        return runner.cancel();
    }
}
