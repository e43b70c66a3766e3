// Stand-in for the ByteDance (TouTiao) AppLog ad-statistics SDK (com.bytedance.applog, not on Maven Central), not the real SDK.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ByteDance (TouTiao) AppLog ad-statistics SDK (not on Maven Central): it only
 * records what it is told in EVENTS (and echoes each line to the app's logger); nothing is sent.
 */
public final class AppLog {

    /** What the app told the SDK, in order, e.g. "init 1001", "onResume MainActivity". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static ILogger logger;

    private AppLog() {
    }

    public static void init(Context context, String appId, ILogger appLogger) {
        logger = appLogger;
        record("init " + appId);
    }

    public static void setUserUniqueID(String userId) {
        record("setUserUniqueID " + userId);
    }

    public static void onEventV3(String event) {
        record("onEventV3 " + event);
    }

    public static void onResume(Activity activity) {
        record("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("onPause " + activity.getClass().getSimpleName());
    }

    private static void record(String event) {
        EVENTS.add(event);
        if (logger != null) {
            logger.log(event, null);
        }
    }
}
