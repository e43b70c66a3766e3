package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.TurboAgent;
import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * 快手广告统计
 */
public class OkKSActionSDK {

    /**
     * OAID 由 OkKSActionSDK$1 从本地缓存读出交给快手
     */
    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        TurboAgent.init(context, MetadataHelper.getGameId(context), new OkKSActionSDK$1(this, context));
    }

    public void activateApp() {
        TurboAgent.onAppActive();
    }

    public void registerEvent() {
        TurboAgent.onRegister();
    }

    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    public void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }
}
