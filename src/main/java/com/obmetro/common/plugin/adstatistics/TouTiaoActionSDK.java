package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * 头条广告统计
 */
public class TouTiaoActionSDK {

    /**
     * 头条的日志经 TouTiaoActionSDK$1 写到 logcat
     */
    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        AppLog.init(context, MetadataHelper.getGameId(context), new TouTiaoActionSDK$1(this));
    }

    public void setUserUniqueID(String userId) {
        AppLog.setUserUniqueID(userId);
    }

    public void registerEvent() {
        AppLog.onEventV3("register");
    }

    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }
}
