/*
 * Builds the initial data cache request: time, game id, device id, OS and the user id last saved
 * on this device through SharedPreferenceUtil. That id is read each time parameters are built, so
 * a user saved after construction is still sent.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * 初始化的数据缓存请求：带上本机上次登录的用户，网关据此给出该用户的状态与公告
 */
public class DataCacheRequest extends BaseRequest {

    public DataCacheRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("time", getTime());
        params.add("gameid", getGameId());
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("uid", SharedPreferenceUtil.getUserId(context));
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/init/dataCache";
    }
}
