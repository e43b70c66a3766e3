/*
 * Sends from the constructor through BaseModel and parses the reply as ResponseAllowRecharge, the
 * same type WallModel uses.
 */
package com.obmetro.sdk.model.wall;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.pay.ResponseAllowRecharge;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询是否允许充值
 */
public class WallListModel extends BaseModel {

    public WallListModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponseAllowRecharge.class;
    }
}
