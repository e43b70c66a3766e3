/*
 * Parses the game user info reply as UserDetailResponse, like UserDetailModel, so one presenter
 * cast works for both; sending waits for executeTask.
 */
package com.obmetro.sdk.model.user;

import android.content.Context;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.UserDetailResponse;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询游戏用户信息；由 presenter 调用 executeTask 开始
 */
public class UserInfoModel extends OkBaseModel {

    public UserInfoModel(Context context, OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return UserDetailResponse.class;
    }
}
