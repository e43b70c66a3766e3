/*
 * The constructor hands the request string straight to the model's execute, so constructing the
 * task is what sends it.
 */
package com.obmetro.sdk.h5game.api.task;

import com.obmetro.sdk.model.OkBaseModel;

/**
 * H5 游戏地址的请求任务：交给 Model 发送（请求为 GET）
 */
public class H5GameTask {

    public H5GameTask(OkBaseModel model, String requestData) {
        model.execute(requestData);
    }
}
