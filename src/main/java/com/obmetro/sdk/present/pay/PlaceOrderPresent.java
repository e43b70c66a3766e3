/*
 * Places an order for a product id and forwards the model's result to the attached view under task
 * code 4002. placeOrder builds a PlaceOrderRequest, stores a new PlaceOrderModel with this
 * presenter as listener, and executes it. Both result methods do nothing while no view is
 * attached, so the view must be attached before the result arrives if it is to see it.
 */
package com.obmetro.sdk.present.pay;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.PlaceOrderRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.order.PlaceOrderModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class PlaceOrderPresent implements OkBasePresent {

    /**
     * Every result from this presenter, success or error, is tagged with this code.
     */
    public static final int PLACE_ORDER_TASK = 4002;

    private OkBaseView view;
    private OkBaseModel model;
    private Context context;

    /**
     * 构造器
     * @param context
     */
    public PlaceOrderPresent(Context context) {
        this.context = context;
    }

    /**
     * 下单
     * @param productId
     */
    public void placeOrder(String productId) {
        PlaceOrderRequest request = new PlaceOrderRequest(context, productId);
        // A second placeOrder replaces the stored model; the earlier model was also given this
        // presenter, so its result is reported under the same code.
        model = new PlaceOrderModel(this, request);
        model.executeTask();
    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    @Override
    public void detachView(OkBaseView view) {
        if(this.view != null){
            this.view = null;
        }
    }

    /**
     * Cancelling is not supported; the call does nothing.
     */
    @Override
    public void cancelTask(int taskCode) {}



    /**
     * 成功回调
     * @param response
     */
    @Override
    public void onModelSuccess(ResponseData response) {
        if (isViewAttached()) {
            view.onPresentSuccess(PlaceOrderPresent.PLACE_ORDER_TASK, response);
        }
    }

    /**
     * 调用出错
     * @param error
     */
    @Override
    public void onModelFail(OkError error) {
        if (isViewAttached()) {
            view.onPresentError(PlaceOrderPresent.PLACE_ORDER_TASK, error);
        }
    }
}
