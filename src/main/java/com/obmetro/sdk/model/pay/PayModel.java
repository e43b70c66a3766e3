/*
 * Sends on construction through BaseModel and parses the reply as ResponsePlaceOrderData, like
 * PlaceOrderModel; calling executeTask again would send a second request.
 */
package com.obmetro.sdk.model.pay;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * H5支付下单
 */
public class PayModel extends BaseModel {

    public PayModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponsePlaceOrderData.class;
    }
}
