/*
 * Wraps the TurboAgent library: init registers the application context with the game id from
 * manifest metadata and an OAID provider, and the other methods forward activation, registration
 * and page resume and pause. The provider reads SharedPreferenceUtil.getOaId; OkUcActionSDK is the
 * class here that calls saveOaId, so TurboAgent gets a value only after that callback has run.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.helper.MetadataHelper;

/**
 * 快手广告统计
 */
public class OkKSActionSDK {

    /**
     * OAID 由 CachedOaidProxy 从本地缓存读出交给快手
     */
    public void init(Activity activity) {
        // The application context is used, not the activity, so the provider below holds no
        // activity.
        Context context = activity.getApplicationContext();
        TurboAgent.init(context, MetadataHelper.getGameId(context), new CachedOaidProxy(context));
    }

    public void activateApp() {
        TurboAgent.onAppActive();
    }

    public void registerEvent() {
        TurboAgent.onRegister();
    }

    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    public void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    /**
     * Answers with the OAID cached in shared preferences, so it depends on an earlier save.
     */
    private static class CachedOaidProxy implements OAIDProxy {
        final Context context;

        CachedOaidProxy(Context context) {
            this.context = context;
        }

        @Override
        public String getOAID() {
            // Looked up on every call rather than captured at init, so a value saved later is
            // returned to any later query.
            return SharedPreferenceUtil.getOaId(this.context);
        }
    }
}
