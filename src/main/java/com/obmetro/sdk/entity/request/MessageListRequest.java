/*
 * Requests the message list for one user id from the user-center endpoint. Unlike most requests
 * here, it sends only the game id, the uid and the time, with no device or platform fields.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 用户中心消息列表的请求
 */
public class MessageListRequest extends BaseRequest {

    private final String userId;

    public MessageListRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("uid", userId);
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/usercenter/messageList";
    }
}
