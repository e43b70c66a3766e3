// Stand-in for the UC Gism ad-statistics SDK (com.gism.sdk, not on Maven Central), not the real SDK.
package com.gism.sdk;

import android.content.Context;

import com.gism.sdk.callback.onOaidGetCallback;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC Gism ad-statistics SDK (not on Maven Central): it only records what it is
 * told in EVENTS; nothing is sent. init hands the app the device OAID it "read": the same value
 * the device-identifier stand-in (com.bun.miitmdid) reports for this app.
 */
public final class GismSDK {

    /** What the app told the SDK, in order, e.g. "init 1001", "onLaunchApp". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private GismSDK() {
    }

    public static void init(Context context, String appId, onOaidGetCallback callback) {
        EVENTS.add("init " + appId);
        if (callback != null) {
            callback.onOaidGet(UUID.nameUUIDFromBytes(("oaid:" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString());
        }
    }

    public static void onLaunchApp() {
        EVENTS.add("onLaunchApp");
    }

    public static void onRegister() {
        EVENTS.add("onRegister");
    }
}
