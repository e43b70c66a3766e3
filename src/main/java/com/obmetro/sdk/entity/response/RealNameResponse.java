/*
 * An int field defaults to 0, the value the class comment reads as failure.
 */
package com.obmetro.sdk.entity.response;

/**
 * 实名认证应答：result 为 0 表示认证失败
 */
public class RealNameResponse extends ResponseData {

    private int result;

    public int getResult() {
        return result;
    }

}
