/*
 * Ends the game by finishing the given Activity, if there is one, then killing its own process
 * even when the Activity is null.
 */
package com.obmetro.sdk.utils;

import android.app.Activity;

/**
 * 应用进程工具
 */
public class OkAppUtil {

    /**
     * 结束游戏：关闭 Activity 并结束进程
     */
    public static void exitGameProcess(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
