/*
 * A plain OkBaseModel with the default ResponseData type; nothing is sent until executeTask.
 */
package com.obmetro.sdk.model.task;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 通用请求任务：executeTask 发送；presenter 为 null 时只发送，不关心结果
 */
public class RequestTask extends OkBaseModel {

    public RequestTask(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }
}
