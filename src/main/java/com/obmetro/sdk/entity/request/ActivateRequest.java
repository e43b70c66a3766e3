/*
 * Builds the activation request: time, game and ad ids, device id, the OAID stored through
 * SharedPreferenceUtil, and the OS. The stored OAID is read each time parameters are built.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * 激活上报：本机首次运行游戏
 */
public class ActivateRequest extends BaseRequest {

    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("time", getTime());
        params.add("gameid", getGameId());
        params.add("adid", getAdId());
        params.add("deviceid", getDeviceId());
        // Uses the context field inherited from BaseRequest, because no helper exists for the
        // OAID.
        params.add("oaid", SharedPreferenceUtil.getOaId(context));
        params.add("os", getOs());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/init/activate";
    }
}
