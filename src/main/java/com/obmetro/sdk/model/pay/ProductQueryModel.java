/*
 * Sends as soon as it is built, through BaseModel, and parses the product reply as
 * ResponseProductList for the presenter's onModelSuccess.
 */
package com.obmetro.sdk.model.pay;

import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseProductList;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * 查询商品信息
 */
public class ProductQueryModel extends BaseModel {

    public ProductQueryModel(OkBasePresent presenter, BaseRequest request) {
        super(presenter, request);
    }

    @Override
    protected Class<? extends ResponseData> getResponseClass() {
        return ResponseProductList.class;
    }
}
