/*
 * Keeps the logged-in user's data and game flags in one static instance for the whole process.
 * saveLoginData fills it from a login reply, and cacheData overlays values from the data-cache
 * reply. clearUserData resets it, and logoutInSdk clears it and then notifies the single
 * registered logout listener. Most accessors are static, but age, guest, real-name and
 * recharge-check are read through getInstance().
 */
package com.obmetro.sdk.handler;

import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.DataCacheResponse;
import com.obmetro.sdk.entity.response.ResponseLoginData;

/**
 * 内存中的用户与游戏数据：来自登录应答与初始化的数据缓存应答
 */
public class DataCacheHandler {

    private static final DataCacheHandler INSTANCE = new DataCacheHandler();
    /**
     * Only one listener is kept: setting another replaces it, and setting null turns the notice
     * off.
     */
    private static OkCallBackEcho<Void> logoutListener;

    private String userId;
    private String userName;
    private OkRoleEntity roleEntity;
    private int age;
    private boolean guest;
    private boolean realName;
    private boolean rechargeCheck;
    /**
     * Starts as "0" and returns to "0" on clear, and cacheData writes only non-empty values, so
     * this class never stores null here.
     */
    private String totalPay = "0";

    public static DataCacheHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A null reply is ignored, so earlier values stay.
     */
    public static void cacheData(DataCacheResponse response) {
        if (response == null) {
            return;
        }
        INSTANCE.age = response.getAge();
        INSTANCE.guest = response.isGuest();
        INSTANCE.realName = response.isRealName();
        INSTANCE.rechargeCheck = response.isRechargeCheck();
        // An empty or null totalPay keeps the previous value; a cached "30" stays "30" when the
        // reply's total is empty.
        if (!TextUtils.isEmpty(response.getTotalPay())) {
            INSTANCE.totalPay = response.getTotalPay();
        }
    }

    /**
     * Overwrites the age, guest and real-name values that cacheData may have set; rechargeCheck
     * and totalPay are untouched. A null argument throws here.
     */
    public static void saveLoginData(ResponseLoginData data) {
        INSTANCE.userId = data.getUid();
        INSTANCE.userName = data.getUserName();
        INSTANCE.age = data.getAge();
        INSTANCE.guest = data.isGuest();
        INSTANCE.realName = data.isRealName();
    }

    /**
     * rechargeCheck is not reset here, so it carries over past a logout.
     */
    public static void clearUserData() {
        INSTANCE.userId = null;
        INSTANCE.userName = null;
        INSTANCE.roleEntity = null;
        INSTANCE.age = 0;
        INSTANCE.guest = false;
        INSTANCE.realName = false;
        INSTANCE.totalPay = "0";
    }

    /**
     * 用户在 SDK 内退出登录：清除用户数据并通知游戏
     */
    public static void logoutInSdk() {
        clearUserData();
        if (logoutListener != null) {
            // Passes null because the listener's type is Void.
            logoutListener.onSuccess(null);
        }
    }

    public static void setLogoutListener(OkCallBackEcho<Void> listener) {
        logoutListener = listener;
    }

    public static boolean hasLoginUser() {
        // An empty string counts as no user, just like null.
        return !TextUtils.isEmpty(INSTANCE.userId);
    }

    public static String getUserId() {
        return INSTANCE.userId;
    }

    public static String getUserName() {
        return INSTANCE.userName;
    }

    public static OkRoleEntity getRoleEntity() {
        return INSTANCE.roleEntity;
    }

    public static void saveRoleInfo(OkRoleEntity entity) {
        INSTANCE.roleEntity = entity;
    }

    public static String getTotalPay() {
        return INSTANCE.totalPay;
    }

    public static void setRealName(boolean realName) {
        INSTANCE.realName = realName;
    }

    public int getAge() {
        return age;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean needsRechargeCheck() {
        return rechargeCheck;
    }
}
