/*
 * A read-only product record of four strings. It has no setters or constructor arguments, so an
 * instance made with new holds null in every field.
 */
package com.obmetro.sdk.entity;

/**
 * 商品信息
 */
public class OkProduct {

    private String productId;
    private String name;
    private String desc;
    private String charge;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCharge() {
        return charge;
    }

}
