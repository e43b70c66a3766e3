/*
 * The contract between models and views: OkBaseModel calls onModelSuccess or onModelFail on the
 * main thread, the View methods manage attachment, and cancelTask picks a task by its code.
 */
package com.obmetro.sdk.present;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.view.OkBaseView;

/**
 * Presenter：连接 Model 与 View
 */
public interface OkBasePresent {

    void attachView(OkBaseView view);

    boolean isViewAttached();

    void detachView(OkBaseView view);

    void cancelTask(int taskCode);

    void onModelSuccess(ResponseData response);

    void onModelFail(OkError error);
}
