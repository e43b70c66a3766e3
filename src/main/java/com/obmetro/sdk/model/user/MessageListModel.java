/*
 * Parses the message list reply as MessageListResponse; MessagePresenter builds this model in
 * createModel with a MessageListRequest for the stored uid.
 */
package com.obmetro.sdk.model.user;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.MessageListResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询用户中心消息列表；由 presenter 调用 executeTask 开始
 */
public class MessageListModel extends OkBaseModel {

    public MessageListModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return MessageListResponse.class;
    }
}
