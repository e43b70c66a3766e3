/*
 * Writes SDK log lines under one tag. The debug flag, false until setDebug(true) is called, gates
 * d and a, and String.valueOf turns a null message into the text null instead of failing.
 */
package com.obmetro.sdk.utils;

import android.util.Log;

/**
 * SDK 日志：d 与 a 只在调试模式下输出，e 总是输出
 */
public class OkLogger {

    private static final String TAG = "OkSDK";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void a(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
