/*
 * Order-status reply with one entry per order. Each entry keeps the raw status text and exposes
 * only whether it equals "paid".
 */
package com.obmetro.sdk.entity.response.pay;

import com.obmetro.sdk.entity.response.ResponseData;

import java.util.List;

/**
 * 订单状态应答：每个订单的平台订单号与状态（"paid" 为已支付）
 */
public class ResponseOrderStatus extends ResponseData {

    private List<OrderStatus> orders;

    public List<OrderStatus> getOrders() {
        return orders;
    }

    public static class OrderStatus {

        private String cno;
        private String status;

        public String getCno() {
            return cno;
        }

        /**
         * The comparison is case-sensitive: a null status, or any other text such as "PAID",
         * yields false.
         */
        public boolean isPaid() {
            return "paid".equals(status);
        }
    }
}
