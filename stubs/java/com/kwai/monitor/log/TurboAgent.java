// Stand-in for the Kuaishou TurboAgent ad-statistics SDK (com.kwai.monitor.log, not on Maven Central), not the real SDK.
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Kuaishou (kwai) TurboAgent ad-statistics SDK (not on Maven Central): it only
 * records what it is told in EVENTS; nothing is sent. init asks the app's OAIDProxy for the OAID.
 */
public final class TurboAgent {

    /** What the app told the SDK, in order, e.g. "init 1001 oaid=..", "onPageResume MainActivity". */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private TurboAgent() {
    }

    public static void init(Context context, String appId, OAIDProxy oaidProxy) {
        EVENTS.add("init " + appId + " oaid=" + (oaidProxy == null ? null : oaidProxy.getOAID()));
    }

    public static void onAppActive() {
        EVENTS.add("onAppActive");
    }

    public static void onRegister() {
        EVENTS.add("onRegister");
    }

    public static void onPageResume(Activity activity) {
        EVENTS.add("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        EVENTS.add("onPagePause " + activity.getClass().getSimpleName());
    }
}
