/*
 * Parses the order reply as ResponsePlaceOrderData, the same type PayModel uses, but unlike
 * PayModel it does not send on construction.
 */
package com.obmetro.sdk.model.order;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 下单（PlaceOrderPresent 构造后自己调用 executeTask）
 */
public class PlaceOrderModel extends OkBaseModel {

    public PlaceOrderModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponsePlaceOrderData.class;
    }
}
