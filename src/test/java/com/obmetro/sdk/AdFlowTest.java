/*
 * Robolectric tests for the ad and statistics side of OkCommonSdk against the stub gateway. setUp
 * puts a fresh OkAdSDK into the AdPlugin singleton, clears the three statistics wrappers, and
 * clears the events recorded by the stub statistics SDKs, so each test starts uninitialised. Every
 * game callback comes from echo and writes into result, which tests compare as a string.
 * awaitEvent waits until a given event string is among the gateway's recorded ad events, for
 * reports sent in the background.
 */
package com.obmetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.common.plugin.ad.AdPlugin;
import com.obmetro.common.plugin.adstatistics.CommonOkAdSdk;
import com.obmetro.sdk.ad.dialog.VideoAdDialog;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.zaldatra.gjsg.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import stub.gateway.AdEndpoints;
import stub.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    /**
     * Only the singleton's inner state is reset per test; the OkCommonSdk instance itself is
     * shared.
     */
    private final OkCommonSdk sdk = OkCommonSdk.getInstance();
    private GatewayServer gateway;
    private Activity activity;
    /** What the game's callback received: a value, or "fail". */
    private final StringBuilder result = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        gateway = TestSupport.startGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new OkAdSDK drops any init and loaded-ad state left by an earlier test.
        setField(AdPlugin.getInstance(), "okAdSDK", new OkAdSDK());
        // The wrapper fields are nulled so each statistics test starts without the wrappers from
        // an earlier test.
        for (String name : new String[]{"ks", "uc", "touTiao"}) {
            setField(CommonOkAdSdk.getInstance(), name, null);
        }
        TurboAgent.EVENTS.clear();
        GismSDK.EVENTS.clear();
        AppLog.EVENTS.clear();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void initAdThenLoadAdMakesTheAdReadyOnlyOnceItsVideoIsCached() {
        initAd();
        // Before loadAd, ad 1 is not ready. It becomes ready only after the load, which fetched
        // /ad/video from the gateway. Ad 2 was never loaded and stays not ready.
        assertFalse(sdk.isAdReady("1"));
        sdk.loadAd("1");
        TestSupport.await(() -> sdk.isAdReady("1"));
        assertFalse(sdk.isAdReady("2"));
        assertTrue(gateway.calls().contains("/ad/video"));
    }

    @Test
    public void showAdReportsShowAdOkPlaysTheProxyUrlAndCloseAnswersDismissRestoringOrientation() {
        initAd();
        // Showing ad 2 needs no loadAd first. While the dialog is up, the activity is forced to
        // landscape.
        sdk.showAd(activity, "2", echo());
        VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        VideoView video = dialog.findViewById(id("ok_ad_video"));
        // The video is played from a local proxy URL, not straight from the gateway.
        assertTrue(shadowOf(video).getVideoPath().startsWith("http://127.0.0.1:"));
        // The showAdOk report carries the ad id both in ad_adid and at the end of ad_node.
        awaitEvent("OkAdSDK&ad_state=showAdOk&ad_adid=2&ad_node=1001_2001_2");

        // Simulates a prepared player. The detail view stays hidden until 16 seconds of
        // main-looper time have passed.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        View detail = dialog.findViewById(id("ok_apk_detail"));
        assertEquals(View.GONE, detail.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, detail.getVisibility());

        // Closing answers onSuccess with "dismiss", closes the dialog and restores the unspecified
        // orientation.
        dialog.findViewById(id("ok_ad_close")).performClick();
        assertEquals("dismiss", result.toString());
        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void backBeforeTheCountdownEndsFailsAndRestoresOrientation() {
        initAd();
        sdk.showAd(activity, "2", echo());
        VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
        // Back before the countdown ends answers onFail, and the orientation is restored the same
        // way as on close.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail", result.toString());
        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void aClickReportsOnClickAndOpensTheJumpUrlAndAPlaybackErrorFails() {
        initAd();
        sdk.showAd(activity, "1", echo());
        VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
        VideoView video = dialog.findViewById(id("ok_ad_video"));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1) counts as a click. It reports onClick and starts an
        // activity whose data is the jump URL for gameid 1001 and ad 1.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        awaitEvent("OkAdSDK&ad_state=onClick&ad_adid=1&ad_node=1001_2001_1");
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(gateway.baseUrl() + "/ad/jump?gameid=1001&adid=1", jump.getDataString());

        // A playback error answers onFail and closes the dialog.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("fail", result.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void beforeInitAdIsNotReadyShowAdAnswersTheTextAndLogAdOnlyLogs() {
        assertFalse(sdk.isAdReady("1"));
        sdk.showAd(activity, "1", echo());
        // Before initAd, showAd answers through onSuccess with a message text, not "fail", and
        // shows the same text as a toast.
        assertEquals("还没初始化成功，showAd不能调用", result.toString());
        assertEquals("还没初始化成功，showAd不能调用", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        sdk.logAd("level=3");
        shadowOf(Looper.getMainLooper()).idle();
        // Before init, logAd only logs; even after the main looper idles, no request reaches the
        // gateway.
        assertTrue(gateway.calls().isEmpty());
    }

    @Test
    public void logAdSendsTheGameAdEvent() {
        sdk.initAd(activity, echo());
        // Called right after initAd without waiting for its callback, and still reported as a
        // gameAd event with the game's text appended.
        sdk.logAd("level=3");
        awaitEvent("OkAdSDK&ad_state=gameAd&level=3");
    }

    @Test
    public void statisticsFanOutToTheEnabledWrappers() {
        // The OAID is saved before init so the stub TurboAgent records it on init.
        SharedPreferenceUtil.saveOaId(activity, "oaid-1");
        CommonOkAdSdk stat = CommonOkAdSdk.getInstance();
        stat.init(activity);
        stat.activateApp(activity);
        stat.setUserUniqueID("10001");
        stat.registerEvent(activity);
        stat.startApp(activity);
        stat.onResume(activity);
        stat.onPause(activity);
        assertEquals(Arrays.asList("init 1001 oaid=oaid-1", "onAppActive", "onRegister", "onPageResume Activity",
                "onPagePause Activity"), TurboAgent.EVENTS);
        assertEquals(Arrays.asList("init 1001", "onRegister", "onLaunchApp"), GismSDK.EVENTS);
        // The stored OAID is no longer "oaid-1" after these calls.
        assertNotEquals("oaid-1", SharedPreferenceUtil.getOaId(activity));
        assertEquals(Arrays.asList("init 1001", "setUserUniqueID 10001", "onEventV3 register", "onResume Activity",
                "onPause Activity"), AppLog.EVENTS);
        // TouTiao init also writes a line under the ok_sdk_cn log tag.
        assertTrue(ShadowLog.getLogsForTag("ok_sdk_cn").stream().anyMatch(l -> l.msg.equals("Tou_Tiao : init 1001")));
    }

    @Test
    public void statisticsSkipWrappersTheManifestDisables() {
        // Manifest meta-data set to false disables the UC and TouTiao wrappers. TurboAgent still
        // records its two events for these calls, init and onRegister, while startApp adds nothing
        // to it, as in the list above.
        TestSupport.setMetaData("OK_STAT_UC", "false");
        TestSupport.setMetaData("OK_STAT_TOUTIAO", "false");
        CommonOkAdSdk.getInstance().init(activity);
        CommonOkAdSdk.getInstance().registerEvent(activity);
        CommonOkAdSdk.getInstance().startApp(activity);
        assertEquals(2, TurboAgent.EVENTS.size());
        assertTrue(GismSDK.EVENTS.isEmpty());
        assertTrue(AppLog.EVENTS.isEmpty());
    }

    @Test
    public void getH5UrlHandsTheGatewayUrlToTheCallback() {
        sdk.getH5Url(activity, echo());
        TestSupport.await(() -> result.length() > 0);
        // The callback receives the H5 URL, built from the gateway base URL and gameid 1001.
        assertEquals(gateway.baseUrl() + "/h5/game?gameid=1001", result.toString());
    }

    /**
     * Waits for initAd's success; with a null value echo writes "ok". The result is then cleared
     * so each test checks only its own answers.
     */
    private void initAd() {
        sdk.initAd(activity, echo());
        TestSupport.await(() -> result.length() > 0);
        assertEquals("ok", result.toString());
        result.setLength(0);
    }

    /**
     * A null success value is written as "ok", any other value as its string, and failure as
     * "fail". Results are appended, so two answers show up together, for example "okfail".
     */
    private <T> OkCallBackEcho<T> echo() {
        return new OkCallBackEcho<T>() {
            @Override
            public void onSuccess(T value) {
                result.append(value == null ? "ok" : value);
            }

            @Override
            public void onFail() {
                result.append("fail");
            }
        };
    }

    private void awaitEvent(String event) {
        TestSupport.await(() -> AdEndpoints.events(gateway).contains(event));
    }

    private int id(String name) {
        // Looks up a view id by resource name, the same way the SDK's own views are found.
        return ResourceFinder.getId(activity, name);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField on the runtime class means the field must be declared on that exact
        // class, not on a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
