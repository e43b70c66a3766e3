/*
 * Callbacks a presenter drives: show and hide loading, then deliver the result, with which
 * carrying the number of the task the presenter ran.
 */
package com.obmetro.sdk.view;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;

/**
 * View：显示加载与结果
 */
public interface OkBaseView {

    void showLoading();

    void dismissLoading();

    void onPresentSuccess(int which, ResponseData response);

    void onPresentError(int which, OkError error);
}
