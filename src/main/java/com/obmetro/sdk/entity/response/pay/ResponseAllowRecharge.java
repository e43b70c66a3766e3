/*
 * Recharge-permission reply. allowRecharge is a String, so any check against "0" must compare text
 * rather than a number; message carries the explanation.
 */
package com.obmetro.sdk.entity.response.pay;

import com.obmetro.sdk.entity.response.ResponseData;

/**
 * 是否允许充值的应答：allowRecharge 为 "0" 时不允许，message 为提示
 */
public class ResponseAllowRecharge extends ResponseData {

    private String message;
    private String allowRecharge;

    public String getMessage() {
        return message;
    }

    public String getAllowRecharge() {
        return allowRecharge;
    }

}
