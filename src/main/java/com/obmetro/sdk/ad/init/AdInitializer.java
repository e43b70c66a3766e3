/*
 * Starts the ad list request during construction: it builds an AdModel over a
 * HeavyGameSupplyRequest for the activity, with this object as presenter, and the success result
 * arrives in onModelSuccess. There the response is cast to AdListResponse and its list, empty
 * rather than null, goes to the callback.
 */
package com.obmetro.sdk.ad.init;

import android.app.Activity;

import com.obmetro.sdk.ad.api.AdInfo;
import com.obmetro.sdk.ad.api.AdListResponse;
import com.obmetro.sdk.ad.model.AdModel;
import com.obmetro.sdk.ad.request.HeavyGameSupplyRequest;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.EchoPresent;

import java.util.List;

/**
 * 广告初始化：向网关要广告列表，成功后把列表交给回调
 */
public class AdInitializer extends EchoPresent {

    public AdInitializer(Activity activity, OkCallBackEcho<List<AdInfo>> callback) {
        super(callback);
        new AdModel(this, new HeavyGameSupplyRequest(activity));
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        if (callback != null) {
            callback.onSuccess(((AdListResponse) response).getAdList());
        }
    }
}
