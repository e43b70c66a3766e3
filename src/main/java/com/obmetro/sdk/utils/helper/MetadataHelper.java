/*
 * Reads application meta-data from the manifest as strings, giving an empty string for a missing
 * key or bundle, and builds typed settings on top of that. A flag is true only for the exact text
 * true. mapUrl uses the OK_GATEWAY_URL entry to move request URLs onto another host.
 */
package com.obmetro.sdk.utils.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中的 meta-data 配置
 */
public class MetadataHelper {

    /** 请求类中写定的网关地址 */
    private static final String[] GATEWAY_HOSTS = {"https://sdk-gateway.example", "https://sdk.example"};

    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Any stored type is turned into text, so an integer 5 comes back as the string 5.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getBoolean(Context context, String key) {
        return "true".equals(getString(context, key));
    }

    public static String getOKPlatform(Context context) {
        return getString(context, "OK_PLATFORM");
    }

    public static boolean isOaidEnable(Context context) {
        return getBoolean(context, "OK_OAID_ENABLE");
    }

    public static boolean isRebateEnable(Context context) {
        return getBoolean(context, "OK_REBATE_ENABLE");
    }

    public static String getGameId(Context context) {
        return getString(context, "OK_GAME_ID");
    }

    public static String getAdId(Context context) {
        return getString(context, "OK_AD_ID");
    }

    /**
     * 网关地址配置 OK_GATEWAY_URL 不为空时，把请求地址的网关主机换成它
     */
    public static String mapUrl(Context context, String url) {
        String base = getString(context, "OK_GATEWAY_URL");
        if (base.isEmpty() || url == null) {
            return url;
        }
        for (String host : GATEWAY_HOSTS) {
            // Adding the slash stops a host that merely starts with a listed one from matching;
            // the path is kept, so for listed host H and base B, H/pay/create becomes
            // B/pay/create.
            if (url.startsWith(host + "/")) {
                return base + url.substring(host.length());
            }
        }
        return url;
    }
}
