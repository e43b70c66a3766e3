/*
 * Like OkCallBackEcho, but onFail receives an OkError, such as CANCEL_ERROR when the user closes a
 * dialog.
 */
package com.obmetro.sdk.callback;

import com.obmetro.sdk.entity.OkError;

/**
 * 结果回调：失败时带回错误码和错误信息
 */
public interface OkCallback<T> {

    void onSuccess(T result);

    void onFail(OkError error);
}
