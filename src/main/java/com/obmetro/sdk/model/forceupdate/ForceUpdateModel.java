/*
 * Parses the reply as ForceUpdateResponse and sends only when executeTask is called.
 */
package com.obmetro.sdk.model.forceupdate;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ForceUpdateResponse;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 询问是否强制更新
 */
public class ForceUpdateModel extends OkBaseModel {

    public ForceUpdateModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        // Because of this override, the presenter can cast the ResponseData it receives to
        // ForceUpdateResponse.
        return ForceUpdateResponse.class;
    }
}
