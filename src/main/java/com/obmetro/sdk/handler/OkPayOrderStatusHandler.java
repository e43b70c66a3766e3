/*
 * Checks the current user's locally saved pay orders against the server and removes the paid ones.
 * work reads the orders from OkPayOrderDBHandler and joins their cnos into one comma-separated
 * OrderStatusModel request. The EchoPresent callback then deletes each order the server reports as
 * paid and tells the callback whether any stayed unpaid. The shared instance keeps the application
 * context and the callback last given to setOkCallback.
 */
package com.obmetro.sdk.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.request.OrderStatusRequest;
import com.obmetro.sdk.entity.response.pay.ResponseOrderStatus;
import com.obmetro.sdk.model.order.OrderStatusModel;
import com.obmetro.sdk.present.EchoPresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付后查询本地保存的订单状态：已支付的订单从本地删除；
 * 全部已支付（道具已发放）时回调 onSuccess，仍有未支付的订单时回调 onFail
 */
public class OkPayOrderStatusHandler {

    private static OkPayOrderStatusHandler sInstance;

    private final Context mContext;
    private OkCallback<Void> mCallback;

    private OkPayOrderStatusHandler(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // Activity passed in.
        this.mContext = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static synchronized OkPayOrderStatusHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkPayOrderStatusHandler(context);
        }
        return sInstance;
    }

    public void setOkCallback(OkCallback<Void> callback) {
        this.mCallback = callback;
    }

    public void work() {
        final OkPayOrderDBHandler db = new OkPayOrderDBHandler(mContext);
        List<OkPayOrderEntity> orders = db.queryPayOrders(DataCacheHandler.getUserId());
        // With no saved orders nothing is sent and the callback is not called.
        if (orders.isEmpty()) {
            OkLogger.d("没有需要查询状态的订单");
            return;
        }
        List<String> cnos = new ArrayList<>();
        for (OkPayOrderEntity order : orders) {
            cnos.add(order.getCno());
        }
        // For example, orders with cnos A1 and B2 give the single parameter "A1,B2".
        OrderStatusRequest request = new OrderStatusRequest(mContext, TextUtils.join(",", cnos));
        // OrderStatusModel does not send on construction, so executeTask is needed here; the
        // result arrives on the main thread.
        new OrderStatusModel(new EchoPresent(new OkCallBackEcho<ResponseOrderStatus>() {
            @Override
            public void onSuccess(ResponseOrderStatus response) {
                // For example, with three saved orders of which two are reported paid, those two
                // are deleted and the flag leads to onFail. A missing orders list, or saved orders
                // absent from the response, leave the flag false and lead to onSuccess.
                boolean undelivered = false;
                if (response.getOrders() != null) {
                    for (ResponseOrderStatus.OrderStatus status : response.getOrders()) {
                        if (status.isPaid()) {
                            db.deletePayOrder(status.getCno());
                        } else {
                            undelivered = true;
                        }
                    }
                }
                if (mCallback == null) {
                    return;
                }
                if (undelivered) {
                    mCallback.onFail(new OkError(0, "订单未全部支付"));
                } else {
                    mCallback.onSuccess(null);
                }
            }

            @Override
            public void onFail() {
                // Only logged; mCallback is not called on a failed query.
                OkLogger.e("查询订单状态失败");
            }
        }), request).executeTask();
    }
}
