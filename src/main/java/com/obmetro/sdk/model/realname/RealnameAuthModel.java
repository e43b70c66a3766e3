/*
 * Parses the submission reply as RealNameResponse; the request goes out only when the caller calls
 * executeTask.
 */
package com.obmetro.sdk.model.realname;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.RealNameResponse;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 提交实名认证
 */
public class RealnameAuthModel extends OkBaseModel {

    public RealnameAuthModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return RealNameResponse.class;
    }
}
