/*
 * Order reply: cno is the platform order number, the kind OrderStatusRequest accepts in its
 * comma-separated list.
 */
package com.obmetro.sdk.entity.response;

/**
 * 下单应答：平台订单号与支付页地址
 */
public class ResponsePlaceOrderData extends ResponseData {

    private String cno;
    private String paydata;

    public String getCno() {
        return cno;
    }

    public String getPaydata() {
        return paydata;
    }

}
