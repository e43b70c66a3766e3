/*
 * Fetches the H5 game address. The constructor creates an H5GameModel, handing it this presenter
 * and an H5GameUrlRequest. onModelSuccess casts the reply to H5GameUrlResponse and passes its url
 * to the callback.
 */
package com.obmetro.sdk.h5.request;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.h5game.model.H5GameModel;
import com.obmetro.sdk.h5game.url.H5GameUrlRequest;
import com.obmetro.sdk.h5game.url.H5GameUrlResponse;
import com.obmetro.sdk.present.EchoPresent;

/**
 * 获取 H5 游戏地址：成功时把地址交给回调
 */
public class H5UrlRequest extends EchoPresent {

    public H5UrlRequest(Activity activity, OkCallBackEcho<String> callback) {
        super(callback);
        // The model is not stored in a field; this object is passed to it as the presenter.
        new H5GameModel(this, new H5GameUrlRequest(activity));
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        // With no callback, the reply is dropped without notice.
        if (callback != null) {
            // The cast assumes an H5GameUrlResponse; any other ResponseData type throws
            // ClassCastException.
            callback.onSuccess(((H5GameUrlResponse) response).getUrl());
        }
    }
}
