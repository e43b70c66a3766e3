/*
 * Parses the user detail reply as UserDetailResponse, the same type UserInfoModel uses; the
 * presenter receives it in onModelSuccess after calling executeTask.
 */
package com.obmetro.sdk.model.user;

import android.content.Context;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.UserDetailResponse;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询用户详情；由 presenter 调用 executeTask 开始
 */
public class UserDetailModel extends OkBaseModel {

    public UserDetailModel(Context context, OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return UserDetailResponse.class;
    }
}
