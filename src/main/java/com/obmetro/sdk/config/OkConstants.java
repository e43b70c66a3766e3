/*
 * Central place for the SDK's cancel error and for the names of the local files it persists: plain
 * app-private file names, plus relative paths under a directory named after the package. Every
 * getter returns a fixed value, so readers and writers of the same file always agree on its name.
 */
package com.obmetro.sdk.config;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;

/**
 * SDK 常量与本地文件名
 */
public class OkConstants {

    /** 用户取消 */
    public static final OkError CANCEL_ERROR = new OkError(-3001, "USER CANCEL");

    /** 激活标志的内容 */
    public static final String ACTIVATE_FLAG = "ok_activated";

    private static final String TOKEN_FILE = "ok_login_token";

    public static String getLoginTokenAppSaveFileName() {
        return TOKEN_FILE;
    }

    /**
     * 与 getLoginTokenAppSaveFileName 是同一个文件，两个令牌工具读写同一个令牌
     */
    public static String getTokenSaveFileName() {
        return TOKEN_FILE;
    }

    public static String getActivateFlagAppSaveFileName() {
        return "ok_activate_flag";
    }

    public static String getActivateTimeAppSaveFileName() {
        return "ok_activate_time";
    }

    public static String getDeviceIdAppSaveFileName() {
        return "ok_device_id";
    }

    public static String getActivateFlagSdCardSaveFilePath(Context context) {
        return sdCardDir(context) + "activate_flag";
    }

    public static String getActivateTimeSdCardSaveFilePath(Context context) {
        return sdCardDir(context) + "activate_time";
    }

    public static String getDeviceIdSdCardSaveFilePath(Context context) {
        return sdCardDir(context) + "device_id";
    }

    /**
     * No leading slash, so the path is relative to whatever base directory the caller joins it
     * with; for package com.example.game it yields .oksdk/com.example.game/, and
     * getDeviceIdSdCardSaveFilePath then gives .oksdk/com.example.game/device_id.
     */
    private static String sdCardDir(Context context) {
        return ".oksdk/" + context.getPackageName() + "/";
    }
}
