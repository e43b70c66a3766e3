/*
 * Parses only the common ResponseData fields; building one sends the request through BaseModel.
 */
package com.obmetro.sdk.model;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 角色信息上报：构造即发送；presenter 为 null 时只发送不关心结果
 */
public class RoleDataUploader extends BaseModel {

    public RoleDataUploader(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }
}
