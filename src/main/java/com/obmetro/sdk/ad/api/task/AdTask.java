/*
 * Sends the request as soon as it is built: the constructor itself calls model.execute with
 * requestData.
 */
package com.obmetro.sdk.ad.api.task;

import com.obmetro.sdk.model.OkBaseModel;

/**
 * 广告列表的请求任务：交给 Model 发送
 */
public class AdTask {

    public AdTask(OkBaseModel model, String requestData) {
        model.execute(requestData);
    }
}
