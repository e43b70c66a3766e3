/*
 * One shared holder for the game Activity; getActivity returns null until setActivity is called,
 * and a later call replaces the held Activity.
 */
package com.obmetro.sdk.utils.helper;

import android.app.Activity;

/**
 * 持有游戏的 Activity，供没有 Activity 参数的调用使用
 */
public class Holder {

    private static final Holder INSTANCE = new Holder();
    private Activity activity;

    public static Holder getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
