/*
 * Parses replies as ResponseOrderStatus, which matches the OkCallBackEcho type that
 * OkPayOrderStatusHandler gives its EchoPresent; sending waits for executeTask.
 */
package com.obmetro.sdk.model.order;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.pay.ResponseOrderStatus;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询订单支付状态
 */
public class OrderStatusModel extends OkBaseModel {

    public OrderStatusModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponseOrderStatus.class;
    }
}
