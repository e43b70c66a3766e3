/*
 * Places an order for the game's product as soon as the dialog is shown, and reports the outcome
 * only when the player closes it. show attaches the presenter and calls placeOrder. A successful
 * reply becomes an OkPayOrderEntity kept in mOrder and inserted through OkPayOrderDBHandler. close
 * later passes that order to the echo. An error leaves mOrder null, so close reports onFail. The
 * constructor only builds the views; nothing is requested before show.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.pay.PlaceOrderPresent;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;
import com.obmetro.sdk.view.OkBaseView;

/**
 * YSDK 支付对话框：显示后按商品下单，显示商品与订单号；
 * 关闭时已下单则回调 onSuccess(订单)，否则回调 onFail
 */
public class OkYsdkPayDialog extends OkBaseDialog implements OkBaseView {

    private final Activity mActivity;
    private final OkPayEntity mPayEntity;
    private final OkCallBackEcho mEcho;
    private final PlaceOrderPresent mPresent;
    private TextView mInfoTv;
    /**
     * Null until placeOrder succeeds; close decides between onSuccess and onFail on this value
     * alone.
     */
    private OkPayOrderEntity mOrder;

    public OkYsdkPayDialog(Activity activity, OkPayEntity payEntity, OkCallBackEcho echo) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mActivity = activity;
        this.mPayEntity = payEntity;
        this.mEcho = echo;
        this.mPresent = new PlaceOrderPresent(activity);
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(activity, "ok_ysdk_pay"));
        ((TextView) findViewById(ResourceFinder.getId(activity, "ok_ysdk_pay_game_product"))).setText(payEntity.getProductId());
        mInfoTv = (TextView) findViewById(ResourceFinder.getId(activity, "ok_ysdk_pay_loading_info"));
        findViewById(ResourceFinder.getId(activity, "ok_ysdk_dialog_title_bar_button_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void show() {
        // The window is shown first, then the loading text is set and the request starts.
        super.show();
        // Attaching before placeOrder makes sure the presenter has a view to report the reply to.
        mPresent.attachView(this);
        showLoading();
        mPresent.placeOrder(mPayEntity.getProductId());
    }

    private void close() {
        // Detached before the echo fires; the echo receives whatever mOrder holds at this moment.
        mPresent.detachView(this);
        dismiss();
        // With no echo, closing only dismisses the dialog.
        if (mEcho == null) {
            return;
        }
        if (mOrder != null) {
            mEcho.onSuccess(mOrder);
        } else {
            mEcho.onFail();
        }
    }

    @Override
    public void showLoading() {
        mInfoTv.setText(ResourceFinder.getString(mActivity, "ok_ysdk_pay_ordering"));
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onPresentSuccess(int event, ResponseData data) {
        String cno = ((ResponsePlaceOrderData) data).getCno();
        // Pairs the user id cached when the reply arrives with the platform order number from the
        // response.
        mOrder = new OkPayOrderEntity(DataCacheHandler.getUserId(), cno);
        // The order is written to the local table as soon as it exists, before the player closes
        // the dialog.
        new OkPayOrderDBHandler(mActivity).insertPayOrder(mOrder);
        // The ok_ysdk_pay_order_no string is used as a format, with cno as its argument.
        mInfoTv.setText(mActivity.getString(ResourceFinder.getStringId(mActivity, "ok_ysdk_pay_order_no"), cno));
    }

    @Override
    public void onPresentError(int event, OkError e) {
        // The info line always shows the place-order error. Only the toast differs: -3000 gives
        // the network message, and any other code gives the place-order message.
        mInfoTv.setText(ResourceFinder.getString(mActivity, "ok_err_place_order"));
        ToastUtil.show(mActivity, -3000 == e.getCode() ? "ok_err_network" : "ok_err_place_order");
    }
}
