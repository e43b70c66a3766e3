/*
 * Model that fetches the ad list: each start call runs an AdTask on the request data, and the
 * response is typed as AdListResponse.
 */
package com.obmetro.sdk.ad.model;

import com.obmetro.sdk.ad.api.AdListResponse;
import com.obmetro.sdk.ad.api.task.AdTask;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;

public class AdModel extends BaseModel {
    public AdModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    /**
     * Each call starts a new AdTask with the given request data; nothing is reused.
     */
    @Override
    protected void start(String requestData) {
        new AdTask(this, requestData);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        // Declares AdListResponse as the response type this model works with.
        return AdListResponse.class;
    }
}
