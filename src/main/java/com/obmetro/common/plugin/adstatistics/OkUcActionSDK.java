/*
 * Wraps GismSDK: init registers the application context with the game id from manifest metadata
 * and a callback, while startApp and registerEvent forward launch and registration events. When
 * GismSDK reports the device OAID, the callback logs it and stores it through
 * SharedPreferenceUtil.saveOaId, which is the cache OkKSActionSDK's provider reads.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * UC 广告统计
 */
public class OkUcActionSDK {

    /**
     * UC 拿到的 OAID 经 OaidCacheCallback 存进本地缓存
     */
    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        GismSDK.init(context, MetadataHelper.getGameId(context), new OaidCacheCallback(this, context));
    }

    public void startApp() {
        GismSDK.onLaunchApp();
    }

    public void registerEvent() {
        GismSDK.onRegister();
    }

    /**
     * Debug log under tag ok_sdk_cn with prefix "UC : "; the OAID callback uses it for tracing.
     */
    public void LogD(String message) {
        Log.d("ok_sdk_cn", "UC : " + message);
    }

    /**
     * Receives the OAID through the callback, logs it, and caches it in shared preferences for later
     * reads.
     */
    private static class OaidCacheCallback implements onOaidGetCallback {
        /**
         * Held only to reach LogD.
         */
        final OkUcActionSDK sdk;

        final Context context;

        OaidCacheCallback(OkUcActionSDK sdk, Context context) {
            this.sdk = sdk;
            this.context = context;
        }

        @Override
        public void onOaidGet(String oaid) {
            this.sdk.LogD(" onOaidGet is called " + oaid);
            // No check is made on oaid before it is saved.
            SharedPreferenceUtil.saveOaId(this.context, oaid);
        }
    }
}
