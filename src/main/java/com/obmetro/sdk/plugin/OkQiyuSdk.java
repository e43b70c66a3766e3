/*
 * Keeps the latest game Activity in one shared instance. init always replaces it, while
 * onNewIntent replaces it only with a non-null activity and logs the intent.
 */
package com.obmetro.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.obmetro.sdk.utils.OkLogger;

/**
 * 客服 SDK 的接入点：记下游戏的 Activity；客服界面由 OkCustomerServiceDialog 提供
 */
public class OkQiyuSdk {

    private static final OkQiyuSdk INSTANCE = new OkQiyuSdk();
    /**
     * Stays null until init or onNewIntent supplies an activity.
     */
    private Activity activity;

    public static OkQiyuSdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
        OkLogger.d("OkQiyuSdk init: " + activity);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        OkLogger.d("OkQiyuSdk onNewIntent: " + intent + " in " + this.activity);
    }
}
