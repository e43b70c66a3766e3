/*
 * Resets session state at SDK init: init empties the DialogManager queue and clears
 * DataCacheHandler user data, and the activity is only logged.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;

import com.obmetro.sdk.utils.OkLogger;

/**
 * SDK 各处理器的初始化：每次初始化开始一个新的游戏会话
 */
public class SdkHandlerManager {

    private static final SdkHandlerManager INSTANCE = new SdkHandlerManager();

    public static SdkHandlerManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清掉上个会话留下的弹框队列与用户数据
     */
    public void init(Activity activity) {
        OkLogger.d("SdkHandlerManager init: " + activity);
        DialogManager.getInstance().clear();
        DataCacheHandler.clearUserData();
    }
}
