package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gism.sdk.GismSDK;
import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * UC 广告统计
 */
public class OkUcActionSDK {

    /**
     * UC 拿到的 OAID 经 OkUcActionSDK$1 存进本地缓存
     */
    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        GismSDK.init(context, MetadataHelper.getGameId(context), new OkUcActionSDK$1(this, context));
    }

    public void startApp() {
        GismSDK.onLaunchApp();
    }

    public void registerEvent() {
        GismSDK.onRegister();
    }

    public void LogD(String message) {
        Log.d("ok_sdk_cn", "UC : " + message);
    }
}
