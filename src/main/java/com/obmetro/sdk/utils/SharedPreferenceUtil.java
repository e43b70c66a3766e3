/*
 * Keeps SDK state in one private preferences file: the OAID, the logged-in user with the login
 * time, and the bind-phone reminder switch with its last shown time. The login time set by
 * saveLoginUser drives token expiry in shouldClearToken and prepareLogin, and the time written by
 * setBindWarnPopupTime throttles isBindWarn. The getters return an empty string, false or 0 when
 * nothing is stored.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地偏好：OAID、登录用户、绑定手机提醒与登录时间
 */
public class SharedPreferenceUtil {

    private static final String NAME = "ok_sdk_prefs";
    /** 登录令牌的有效期：超过 7 天未登录即作废 */
    private static final long TOKEN_LIFETIME = 7L * 24 * 60 * 60 * 1000;
    /** 绑定手机提醒的间隔：一天最多一次 */
    private static final long BIND_WARN_INTERVAL = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getOaId(Context context) {
        return prefs(context).getString("oaid", "");
    }

    public static void saveOaId(Context context, String oaId) {
        prefs(context).edit().putString("oaid", oaId).apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("user_id", "");
    }

    public static String getUsername(Context context) {
        return prefs(context).getString("username", "");
    }

    /**
     * 登录成功后保存用户，并记下登录时间
     */
    public static void saveLoginUser(Context context, String userId, String username) {
        prefs(context).edit().putString("user_id", userId).putString("username", username)
                .putLong("login_time", System.currentTimeMillis()).apply();
    }

    public static void setBindWarn(Context context, boolean bindWarn) {
        prefs(context).edit().putBoolean("bind_warn", bindWarn).apply();
    }

    /**
     * 开关打开且距上次提醒超过一天
     */
    public static boolean isBindWarn(Context context) {
        SharedPreferences sp = prefs(context);
        // With no reminder time stored, the default 0 makes the interval count from the epoch, so
        // the check passes as soon as the switch is on.
        return sp.getBoolean("bind_warn", false)
                && System.currentTimeMillis() - sp.getLong("bind_warn_time", 0) > BIND_WARN_INTERVAL;
    }

    public static void setBindWarnPopupTime(Context context, long time) {
        prefs(context).edit().putLong("bind_warn_time", time).apply();
    }

    /**
     * 上次登录已超过令牌有效期
     */
    public static boolean shouldClearToken(Context context) {
        long loginTime = prefs(context).getLong("login_time", 0);
        // A login time of 0 means no login was ever saved, and that never counts as expired.
        return loginTime > 0 && System.currentTimeMillis() - loginTime > TOKEN_LIFETIME;
    }

    /**
     * 登录前作废过期的令牌
     */
    public static void prepareLogin(Context context) {
        if (shouldClearToken(context)) {
            OkLoginTokenHelper.clearToken(context);
        }
    }
}
