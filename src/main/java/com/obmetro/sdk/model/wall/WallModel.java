/*
 * Builds and sends in one step through BaseModel and parses the reply as ResponseAllowRecharge; it
 * differs from WallListModel only in its constructor signature.
 */
package com.obmetro.sdk.model.wall;

import android.app.Activity;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.pay.ResponseAllowRecharge;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 支付墙初始化：应答为当前用户能否充值
 */
public class WallModel extends BaseModel {

    /**
     * @param activity 调用方的界面；请求已带上下文，这里不再使用
     */
    public WallModel(Activity activity, OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponseAllowRecharge.class;
    }
}
