/*
 * Base reply that every response class here extends, so the code and msg getters are available on
 * all of them.
 */
package com.obmetro.sdk.entity.response;

/**
 * 所有接口应答的基类：code 为 0 表示成功，msg 为服务端的说明
 */
public class ResponseData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
