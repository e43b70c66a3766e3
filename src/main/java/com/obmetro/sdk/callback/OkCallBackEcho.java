/*
 * Result callback for async calls; onFail carries no reason, so causes cannot be told apart.
 */
package com.obmetro.sdk.callback;

/**
 * 结果回调：成功时带回结果，失败时不带原因
 */
public interface OkCallBackEcho<T> {

    void onSuccess(T result);

    void onFail();
}
