/*
 * Starts the payment wall as soon as it is constructed. It passes the callback to EchoPresent,
 * then builds a WallInitRequest and a WallModel from the activity held by Holder, with this
 * presenter as listener. The model instance is not kept.
 */
package com.obmetro.sdk.present.wall;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.request.wall.WallInitRequest;
import com.obmetro.sdk.model.wall.WallModel;
import com.obmetro.sdk.present.EchoPresent;
import com.obmetro.sdk.utils.helper.Holder;

/**
 * 支付墙渲染
 */
public class WallPresent extends EchoPresent {

    public WallPresent(
            OkCallBackEcho callback
    ){
        super(callback);
        WallInitRequest wallInitRequest = new WallInitRequest(Holder.getInstance().getActivity());
        new WallModel(Holder.getInstance().getActivity(), this,wallInitRequest);
    }


}
