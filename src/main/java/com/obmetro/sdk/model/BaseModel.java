/*
 * Makes a model send its request as soon as it is built; subclass getResponseClass overrides run
 * before their own constructor body, so they must not read subclass fields.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 构造即开始请求的 Model
 */
public abstract class BaseModel extends OkBaseModel {

    public BaseModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
        executeTask();
    }
}
