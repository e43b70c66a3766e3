/*
 * Runs the pay screen's network tasks and routes each result to the attached view, tagged with a
 * task code. queryProduct, pay and queryWall each store their code in the single taskCode field,
 * show loading if a view is attached, and build the matching model with this presenter as
 * listener. When a result arrives, whichever code was stored last decides how it is delivered, so
 * only one task at a time is reported correctly. cancelTask chooses the model to cancel by the
 * code it is passed. Attach and detach switch whether results reach a view at all.
 */
package com.obmetro.sdk.present.pay;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkProduct;
import com.obmetro.sdk.entity.request.PayRequest;
import com.obmetro.sdk.entity.request.ProductQueryRequest;
import com.obmetro.sdk.entity.request.wall.WallRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.model.pay.PayModel;
import com.obmetro.sdk.model.pay.ProductQueryModel;
import com.obmetro.sdk.model.wall.WallListModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;
import com.obmetro.sdk.view.pay.OkPayWebViewLayout;

public class PayPresent implements OkBasePresent {

    private Activity activity;

    private Context appContext;

    /**
     * Null while detached; every view call below checks isViewAttached first.
     */
    private OkBaseView view;

    /**
     * Each field is replaced by a new model every time its start method runs.
     */
    private BaseModel productQueryModel;
    private BaseModel wallModel;
    private BaseModel payModel;
    private BaseModel pendingModel;

    // 4001 query product, 4002 place order, 4003 pending redirect, 4004 wall list
    private int taskCode;
    private String sessionKey;
    private String callbackTag;

    public PayPresent(Activity activity) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
    }

    public void pay(OkPayEntity payEntity,String channel){
        // Overwrites the code of any task still running, so that task's result will be delivered
        // under this code.
        taskCode = OkPayWebViewLayout.ORDER;
        if(isViewAttached()){
            view.showLoading();
        }
        PayRequest payRequest = new PayRequest(appContext,payEntity,channel);
        payModel = new PayModel(this,payRequest);
    }

    public void queryWall(OkProduct product) {
        taskCode = OkPayWebViewLayout.QUERY_RECHARGE;
        if(isViewAttached()){
            view.showLoading();
        }
        // Only the product's charge is sent, not the whole product.
        WallRequest wallRequest = new WallRequest(appContext,product.getCharge());
        wallModel = new WallListModel(this,wallRequest);
    }

    public void queryProduct(String productId) {
        taskCode = OkPayWebViewLayout.QUERY;
        if(isViewAttached()){
            view.showLoading();
        }
        ProductQueryRequest productQueryRequest = new ProductQueryRequest(appContext,productId);
        productQueryModel = new ProductQueryModel(this,productQueryRequest);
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
        this.view = null;
    }

    @Override
    public void cancelTask(int taskCode) {
        boolean isCancelTask = false;
        // The model for the given code is read directly, so the matching start method must have
        // run first. A code with no case leaves isCancelTask false, and nothing is reported.
        switch (taskCode){
            case OkPayWebViewLayout.ORDER:
                OkLogger.d("user cancel the place order task");
                isCancelTask = payModel.cancel();
                break;
            case OkPayWebViewLayout.QUERY_RECHARGE:
                isCancelTask = wallModel.cancel();
                break;
            case OkPayWebViewLayout.QUERY:
                OkLogger.d("user cancel the query product info task");
                isCancelTask = productQueryModel.cancel();
                break;
        }

        // An error is reported only when the model says it actually cancelled. The taskCode used
        // here is the parameter, not the field, so the error carries the code that was cancelled.
        if(isViewAttached() && isCancelTask == true){

            // Example: a user cancelling a product query (QUERY) gets onPresentError(QUERY, error
            // -3001), and loading is not dismissed here.
            OkError error = new OkError(-3001,"USER CANCEL THE TASK");
            view.onPresentError(taskCode,error);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Pay MODEL on fail");
        // 4003 failures are passed on without dismissing loading. Results after detachView are
        // dropped.
        if (!isViewAttached()) {
            return;
        }
        // A stored code outside these cases, such as 0 before any task has started, leaves the
        // view untouched.
        switch (taskCode){
            case OkPayWebViewLayout.PAY:
                view.onPresentError(taskCode,error);
                break;
            case OkPayWebViewLayout.QUERY_RECHARGE:
            case OkPayWebViewLayout.ORDER:
            case OkPayWebViewLayout.QUERY:
                view.dismissLoading();
                view.onPresentError(taskCode,error);
                break;
        }
    }

    @Override
    public void onModelSuccess(ResponseData baseResponse) {
        OkLogger.d("Pay MODEL on Success");
        // 4001 and 4002 dismiss the loading indicator before delivering; 4003 and 4004 deliver and
        // leave the indicator as it is. Results after detachView are dropped.
        if (!isViewAttached()) {
            return;
        }
        // The same kind of unmatched code delivers nothing on success either.
        switch (taskCode){
            case OkPayWebViewLayout.ORDER:
            case OkPayWebViewLayout.QUERY:
                view.dismissLoading();
                view.onPresentSuccess(taskCode,baseResponse);
                break;
            case OkPayWebViewLayout.QUERY_RECHARGE:
            case OkPayWebViewLayout.PAY:
                view.onPresentSuccess(taskCode,baseResponse);
                break;
        }
    }
}
