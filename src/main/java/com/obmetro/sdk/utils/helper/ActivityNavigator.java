/*
 * Opens the SDK's own dialogs over a game Activity: the user center, switched to its mine page
 * before it is shown, and the customer service dialog in a full-screen translucent theme with the
 * cached total payment.
 */
package com.obmetro.sdk.utils.helper;

import android.app.Activity;

import com.obmetro.sdk.dialog.OkCustomerServiceDialog;
import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.handler.DataCacheHandler;

/**
 * 打开 SDK 的页面：用户中心、客服
 */
public class ActivityNavigator {

    /**
     * 用户中心，从“我的”页开始
     */
    public static void openUserCenter(Activity activity) {
        OkUserCenterDialog dialog = new OkUserCenterDialog(activity);
        dialog.showMine();
        dialog.show();
    }

    /**
     * 客服页，带上数据缓存中的充值总额
     */
    public static void openCustomerService(Activity activity) {
        new OkCustomerServiceDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                DataCacheHandler.getTotalPay()).show();
    }
}
