/*
 * Builds the opt-out request for one broadcast and one user: game id, the given user id, broadcast
 * id and time. Unlike the other requests here it sends no device id or OS, so the sign covers only
 * these four keys and the sign code.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 游戏公告“下次不再显示”的请求：此后不再给该用户下发这条公告
 */
public class BroadcastRequest extends BaseRequest {

    private final String userId;
    private final String broadcastId;

    public BroadcastRequest(Context context, String userId, String broadcastId) {
        super(context);
        this.userId = userId;
        this.broadcastId = broadcastId;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("uid", userId);
        params.add("broadcastid", broadcastId);
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/usercenter/broadcastOptOut";
    }
}
