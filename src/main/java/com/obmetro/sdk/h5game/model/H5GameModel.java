/*
 * Model that fetches the H5 game URL: each start call runs a new H5GameTask on the request data,
 * and the response is typed as H5GameUrlResponse.
 */
package com.obmetro.sdk.h5game.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.h5game.api.task.H5GameTask;
import com.obmetro.sdk.h5game.url.H5GameUrlResponse;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * H5 游戏URL Model
 */
public class H5GameModel extends BaseModel {
    public H5GameModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected void start(String requestData) {
        // Each call creates a new task; nothing is reused.
        new H5GameTask(this, requestData);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return H5GameUrlResponse.class;
    }
}
