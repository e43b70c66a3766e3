package com.obmetro.sdk.present;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.MessageListRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.user.MessageListModel;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 用户中心消息列表的 Presenter：结果与错误都以任务码 6001 交给 View
 */
public class MessagePresenter implements OkBasePresent {

    /**
     * 查询消息列表任务
     */
    public static final int QUERY_MESSAGE_LIST_TASK = 6001;

    private Context context;
    private OkBaseView view;
    private OkBaseModel model;

    public MessagePresenter(Context context) {
        this.context = context;
    }

    /**
     * 查询该用户的消息列表
     */
    public void requestMessageList(String uid) {
        if (isViewAttached()) {
            view.showLoading();
        }
        model = new MessageListModel(this, new MessageListRequest(context, uid));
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

    @Override
    public void cancelTask(int taskCode) {
        if (model != null) {
            model.cancel();
        }
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(QUERY_MESSAGE_LIST_TASK, response);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(QUERY_MESSAGE_LIST_TASK, error);
        }
    }
}
