/*
 * Parses the data cache reply as DataCacheResponse and does not send on construction, so the
 * caller must call executeTask, as InitPresenter does.
 */
package com.obmetro.sdk.model.datacache;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.DataCacheResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 数据缓存请求的 Model，应答为 DataCacheResponse
 */
public class DataCacheModel extends OkBaseModel {

    public DataCacheModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        // InitPresenter's cast to DataCacheResponse relies on this override.
        return DataCacheResponse.class;
    }
}
