/*
 * Parses the state reply as RealnameStateResponse; like RealnameAuthModel, it waits for
 * executeTask instead of sending on construction.
 */
package com.obmetro.sdk.model.realname;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.RealnameStateResponse;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询实名状态
 */
public class RealnameStateModel extends OkBaseModel {

    public RealnameStateModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return RealnameStateResponse.class;
    }
}
