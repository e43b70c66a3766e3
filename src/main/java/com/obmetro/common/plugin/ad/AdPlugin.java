/*
 * Holds one process-wide OkAdSDK behind an eagerly built singleton and forwards the game's ad
 * calls to it unchanged. The order of use (initialize, load an ad id, check readiness, show) is
 * left to the caller and to OkAdSDK; init and show report back through callbacks.
 */
package com.obmetro.common.plugin.ad;

import android.app.Activity;

import com.obmetro.sdk.OkAdSDK;
import com.obmetro.sdk.callback.OkCallBackEcho;

/**
 * 广告插件：游戏的广告调用都交给同一个 OkAdSDK
 */
public class AdPlugin {

    /**
     * Built when the class loads, so every caller of getInstance shares the same OkAdSDK.
     */
    private static final AdPlugin INSTANCE = new AdPlugin();

    private OkAdSDK okAdSDK = new OkAdSDK();

    private AdPlugin() {
    }

    public static AdPlugin getInstance() {
        return INSTANCE;
    }

    public void initAd(Activity activity, OkCallBackEcho<Void> callback) {
        okAdSDK.init(activity, callback);
    }

    public void loadAd(String adId) {
        okAdSDK.loadAd(adId);
    }

    public void logAd(String params) {
        okAdSDK.logAd(params);
    }

    public boolean isAdReady(String adId) {
        return okAdSDK.isAdReady(adId);
    }

    public void showAd(Activity activity, String adId, OkCallBackEcho<String> callback) {
        okAdSDK.showAd(activity, adId, callback);
    }
}
