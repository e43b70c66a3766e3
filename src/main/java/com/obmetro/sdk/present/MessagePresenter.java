/*
 * Requests one user's message list. requestMessageList stores the uid and starts task 6001, and
 * createModel builds a MessageListModel for that uid.
 */
package com.obmetro.sdk.present;

import android.content.Context;

import com.obmetro.sdk.entity.request.MessageListRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.user.MessageListModel;
import com.obmetro.sdk.present.userinfo.UserBasePresent;

/**
 * 用户中心消息列表的 Presenter：结果与错误都以任务码 6001 交给 View
 */
public class MessagePresenter extends UserBasePresent {

    /**
     * 查询消息列表任务
     */
    public static final int QUERY_MESSAGE_LIST_TASK = 6001;

    private String uid;

    public MessagePresenter(Context context) {
        super(context);
    }

    /**
     * 查询该用户的消息列表
     */
    public void requestMessageList(String uid) {
        // Stored first because createModel reads it when building the request.
        this.uid = uid;
        executeTask(QUERY_MESSAGE_LIST_TASK);
    }

    @Override
    protected OkBaseModel createModel() {
        return new MessageListModel(this, new MessageListRequest(context, uid));
    }
}
