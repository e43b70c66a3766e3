/*
 * Builds the rebate upload request from the current user id, the cached role, the game, ad and
 * device ids, the OS and the time. The role and user are read from DataCacheHandler each time
 * parameters are built, not when the request is constructed.
 */
package com.obmetro.sdk.entity.rebate.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.handler.DataCacheHandler;

/**
 * 返利上报请求：当前用户、缓存的角色与设备
 */
public class RebateRequester extends BaseRequest {

    public RebateRequester(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        OkRoleEntity role = DataCacheHandler.getRoleEntity();
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("adid", getAdId());
        params.add("uid", DataCacheHandler.getUserId());
        // Without a cached role, roleid and serverid are sent as empty strings, and no
        // NullPointerException is thrown.
        params.add("roleid", role == null ? "" : role.getRoleId());
        params.add("serverid", role == null ? "" : role.getServerId());
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/rebate/upload";
    }
}
