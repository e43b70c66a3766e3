/*
 * Product query reply; getProducts returns the held list of OkProduct directly rather than a copy.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.entity.OkProduct;

import java.util.List;

/**
 * 商品查询应答
 */
public class ResponseProductList extends ResponseData {

    private List<OkProduct> products;

    public List<OkProduct> getProducts() {
        return products;
    }

}
