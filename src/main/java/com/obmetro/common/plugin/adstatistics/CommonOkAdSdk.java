/*
 * Fans the game's lifecycle and account events out to up to three statistics back ends, each
 * switched on by a boolean manifest metadata flag read in init. Each event reaches only the back
 * ends that handle it, for example startApp goes only to OkUcActionSDK and setUserUniqueID only to
 * TouTiaoActionSDK, and every forward is guarded by a null check.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;

import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * 广告统计：把游戏的生命周期和账号事件转给 manifest 打开的统计 SDK
 * （OK_STAT_KS 快手、OK_STAT_UC UC、OK_STAT_TOUTIAO 头条）。init 之前的调用不转发。
 */
public class CommonOkAdSdk {

    private static final CommonOkAdSdk INSTANCE = new CommonOkAdSdk();

    /** 为 null 表示没有打开 */
    private OkKSActionSDK ks;
    /**
     * Same rule as ks: null until init finds its flag set.
     */
    private OkUcActionSDK uc;
    private TouTiaoActionSDK touTiao;

    private CommonOkAdSdk() {
    }

    public static CommonOkAdSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again re-reads the flags and builds fresh wrappers; a back end whose flag is
     * now false becomes null and stops receiving events. All three objects are created before any
     * of them is initialized.
     */
    public void init(Activity activity) {
        ks = MetadataHelper.getBoolean(activity, "OK_STAT_KS") ? new OkKSActionSDK() : null;
        uc = MetadataHelper.getBoolean(activity, "OK_STAT_UC") ? new OkUcActionSDK() : null;
        touTiao = MetadataHelper.getBoolean(activity, "OK_STAT_TOUTIAO") ? new TouTiaoActionSDK() : null;
        if (ks != null) {
            ks.init(activity);
        }
        if (uc != null) {
            uc.init(activity);
        }
        if (touTiao != null) {
            touTiao.init(activity);
        }
    }

    /**
     * 初始化成功后的激活
     */
    public void activateApp(Activity activity) {
        // Only the ks wrapper receives activation.
        if (ks != null) {
            ks.activateApp();
        }
    }

    /**
     * 登录后设置、登出时清空（null）用户 id
     */
    public void setUserUniqueID(String userId) {
        if (touTiao != null) {
            touTiao.setUserUniqueID(userId);
        }
    }

    /**
     * 新用户注册
     */
    public void registerEvent(Activity activity) {
        if (ks != null) {
            ks.registerEvent();
        }
        if (uc != null) {
            uc.registerEvent();
        }
        if (touTiao != null) {
            touTiao.registerEvent();
        }
    }

    /**
     * 游戏启动（每次回到前台）
     */
    public void startApp(Activity activity) {
        if (uc != null) {
            uc.startApp();
        }
    }

    public void onResume(Activity activity) {
        // Meant for the host activity's onResume, paired with onPause below, since both wrappers
        // forward per-activity page events.
        if (ks != null) {
            ks.onResume(activity);
        }
        if (touTiao != null) {
            touTiao.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (ks != null) {
            ks.onPause(activity);
        }
        if (touTiao != null) {
            touTiao.onPause(activity);
        }
    }
}
