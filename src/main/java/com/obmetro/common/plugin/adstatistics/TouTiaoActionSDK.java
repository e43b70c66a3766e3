/*
 * Wraps the AppLog library: init registers the application context with the game id from manifest
 * metadata and a logcat logger, and the other methods forward the user id, a register event and
 * page resume and pause.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * 头条广告统计
 */
public class TouTiaoActionSDK {

    /**
     * 头条的日志经 LogcatLogger 写到 logcat
     */
    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        AppLog.init(context, MetadataHelper.getGameId(context), new LogcatLogger());
    }

    /**
     * Passes the value unchanged, so the null sent at logout reaches AppLog as is.
     */
    public void setUserUniqueID(String userId) {
        AppLog.setUserUniqueID(userId);
    }

    public void registerEvent() {
        // Registration is sent as a generic v3 event named register.
        AppLog.onEventV3("register");
    }

    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    /**
     * Sends library log messages to logcat under tag ok_sdk_cn; only the message text is written.
     */
    private static class LogcatLogger implements ILogger {
        public void log(String message, Throwable throwable) {
            Log.d("ok_sdk_cn", "Tou_Tiao : " + message);
        }
    }
}
