/*
 * Robolectric tests for SDK start-up against a local stub gateway. Each test resets both SDK
 * singletons by reflection, clears the init flag, starts the gateway and collects every LSDK
 * result code into codes. init() runs FuseSDK.init and waits for AppConfig.isInit. count() reads
 * how often the gateway saw a path, so tests can assert how many activation and data-cache
 * requests one or more inits caused. The tests cover OAID activation, cached user state,
 * activation retries, a cached OAID, refused permissions, init failure, and which lifecycle hooks
 * reach the inner SDK before and after init.
 */
package com.EldaLio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.remote.bean.FuseInitDao;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkPermissionCallBack;
import com.obmetro.sdk.callback.OkPermsCallback;
import com.obmetro.sdk.dialog.OkGameBroadcastDialog;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.zaldatra.gjsg.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import stub.gateway.GatewayServer;

/**
 * Init, lifecycle and permissions as the game calls them through FuseSDK / OkCommonSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class FuseInitTest {

    /**
     * Gateway request paths, matched exactly against the entries of gateway.calls().
     */
    private static final String ACTIVATE = "/v2/init/activate";
    private static final String DATA_CACHE = "/v2/init/dataCache";

    private GatewayServer gateway;
    private Activity activity;
    /**
     * Every code the LSDK listener reports, in order. A successful init adds a single 0.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons, named instance on FuseSDK and sInstance on OkCommonSdk, so
        // an SDK initialised by an earlier test does not carry over.
        for (Class<?> c : new Class<?>[]{OkCommonSdk.class, FuseSDK.class}) {
            Field field = c.getDeclaredField(c == FuseSDK.class ? "instance" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Result returned by the identifier helper stub in most tests;
        // cachedOaidSkipsTheIdentifierSdkAndUnsupportedDevicesActivateAtOnce sets another value.
        MdidSdkHelper.sInitResult = 1008614;
        AppConfig.isInit = false;
        gateway = TestSupport.startGateway();
        // OAID lookup is on by default; the activation retry test turns it off.
        TestSupport.setMetaData("OK_OAID_ENABLE", "true");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LSDK.getInstance().setSdkListener((code, data) -> codes.add(code));
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void grantBase() {
        // Grants the base permissions up front; without them init asks the user first, as the
        // refused-permissions test shows.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void init() {
        // Reset first so the wait below waits for this call and is not satisfied by an earlier
        // init.
        AppConfig.isInit = false;
        FuseSDK.getInstance().init(activity, new FuseInitDao());
        TestSupport.await(() -> AppConfig.isInit);
    }

    private long count(String path) {
        return gateway.calls().stream().filter(path::equals).count();
    }

    /** Answers the pending system permission request the way the system does. */
    private void answerPermissions(boolean grant) {
        // A request must be pending for the answer to land. Idling the main looper then runs the
        // callbacks the answer posts.
        assertNotNull(TestSupport.answerPermissions(activity, grant));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initThroughFuseSdkReportsCodeZeroOnceAfterOaidActivationAndDataCache() {
        grantBase();
        init();
        assertEquals(Arrays.asList(0), codes);
        assertTrue(FuseSDK.getInstance().getLoginState());
        // The test expects the identifier stub to supply this name-based UUID of "oaid:" plus the
        // package name. It checks that the value was both saved and sent with activation.
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + activity.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString();
        // Activation finishes after init has reported code 0, so the test waits for the saved
        // activate flag before checking the OAID.
        TestSupport.await(() -> !OkActivateFlagUtil.getFlag(activity).isEmpty());
        assertEquals(oaid, SharedPreferenceUtil.getOaId(activity));
        assertEquals(oaid, gateway.lastParams(ACTIVATE).get("oaid"));
        // With no broadcast opt-out, init ends by showing the game broadcast dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OkGameBroadcastDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // after init the exit goes to OkGameSdk's own dialog; cancel keeps the game
        FuseSDK.getInstance().exit(activity, null);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        // The negative button cancels; idling lets the dismissal run, after which the dialog is
        // gone.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
    }

    @Test
    public void dataCacheCarriesTheLastUsersStateAndLeavesOutTheBroadcastTheyOptedOutOf() {
        // The stub account's total pay of 30 and its broadcast opt-out should come back in the
        // data-cache reply. It is saved as the last logged-in user so the request carries its uid.
        GatewayServer.Account account = gateway.addAccount("gamer01", "pw123456", "");
        account.totalPay = 30;
        gateway.broadcastOptOut.add(account.uid);
        SharedPreferenceUtil.saveLoginUser(activity, account.uid, account.username);
        grantBase();
        init();
        assertEquals(account.uid, gateway.lastParams(DATA_CACHE).get("uid"));
        // The reply's total pay is cached as the string "30".
        assertEquals("30", DataCacheHandler.getTotalPay());
        assertTrue(SharedPreferenceUtil.isBindWarn(activity));
        // The opt-out leaves out the broadcast, so no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void activationIsReportedOnceAndRetriedOnlyAfterAFailure() {
        // With OAID off, activation does not wait for the identifier helper.
        TestSupport.setMetaData("OK_OAID_ENABLE", "false");
        grantBase();
        // Trace: the first init's activation gets a 500, so no flag is saved. The second init
        // retries and succeeds, saving the flag. The third finds the flag and skips activation.
        // Data cache runs on every init, so the counts are 3 and 2.
        gateway.failWith(ACTIVATE, 500);
        init();
        // Activation runs after init reports, so the test waits for the request itself rather than
        // for isInit.
        TestSupport.await(() -> count(ACTIVATE) == 1);
        gateway.failures.remove(ACTIVATE);
        init();
        TestSupport.await(() -> !OkActivateFlagUtil.getFlag(activity).isEmpty());
        init();
        assertEquals(3, count(DATA_CACHE));
        assertEquals(2, count(ACTIVATE));
    }

    @Test
    public void cachedOaidSkipsTheIdentifierSdkAndUnsupportedDevicesActivateAtOnce() {
        grantBase();
        SharedPreferenceUtil.saveOaId(activity, "cached-oaid");
        MdidSdkHelper.sInitResult = 1008612;
        init();
        // Checked right after init. The later wait for exactly one activation also shows that this
        // first init never activated afterwards.
        assertEquals(0, count(ACTIVATE));

        // An empty cached OAID together with the result code set above makes the second init
        // activate with an empty oaid parameter.
        SharedPreferenceUtil.saveOaId(activity, "");
        init();
        TestSupport.await(() -> count(ACTIVATE) == 1);
        assertEquals("", gateway.lastParams(ACTIVATE).get("oaid"));
    }

    @Test
    public void refusedBasePermissionsInitialiseNothingAndRequestPermissionsAnswersTheUsersChoice() {
        // Without grantBase, init asks for the base permissions. Refusing them yields no code, no
        // init flag and no gateway request; the only outcome is a toast with the
        // ok_permission_explain text, looked up by name.
        FuseSDK.getInstance().init(activity, new FuseInitDao());
        answerPermissions(false);
        assertTrue(codes.isEmpty());
        assertFalse(AppConfig.isInit);
        assertTrue(gateway.calls().isEmpty());
        assertEquals(activity.getString(activity.getResources().getIdentifier("ok_permission_explain", "string",
                activity.getPackageName())), ShadowToast.getTextOfLatestToast());

        // Trace: CAMERA granted gives "granted"; RECORD_AUDIO refused gives "refused". CAMERA
        // asked again is already held, so onSuccess fires at once with no system request, which is
        // why no answerPermissions call follows.
        List<String> answers = new ArrayList<>();
        OkCommonSdk.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                new OkPermissionCallBack() {
                    public void onSuccess() { answers.add("granted"); }
                    public void onFail() { answers.add("refused"); }
                });
        answerPermissions(true);
        OkCommonSdk.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                new OkPermsCallback() {
                    public void onSuccess() { answers.add("granted"); }
                    public void onFail() { answers.add("refused"); }
                });
        answerPermissions(false);
        OkCommonSdk.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                new OkPermissionCallBack() {
                    public void onSuccess() { answers.add("already"); }
                    public void onFail() { answers.add("refused"); }
                });
        assertEquals(Arrays.asList("granted", "refused", "already"), answers);
    }

    @Test
    public void initFailureShowsTheInitFailedDialog() {
        grantBase();
        // A 500 on the data-cache request makes init fail. The failure dialog appears after the
        // background request, hence the wait. No code is reported and isInit stays false.
        gateway.failWith(DATA_CACHE, 500);
        FuseSDK.getInstance().init(activity, new FuseInitDao());
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始化失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(codes.isEmpty());
        assertFalse(AppConfig.isInit);
    }

    @Test
    public void lifecycleBeforeInitReachesOnlyTheAlwaysForwardedHooksAndCallsAreRefused() {
        FuseSDK fuse = FuseSDK.getInstance();
        // Debug logging makes each OkSDK hook log "<hook> is call", which sdkHooksCalled reads.
        OkLogger.setDebug(true);
        fuse.onCreate(activity);
        lifecycle(fuse);
        // Before init, only these three hooks reach the inner SDK; the other forwards are dropped.
        assertEquals(Arrays.asList("onCreate", "onStart", "onRequestPermissionsResult"), sdkHooksCalled());
        fuse.login(activity);
        // Before init, login shows no dialog, and payment is refused with a toast.
        assertNull(ShadowDialog.getLatestDialog());
        fuse.payment(activity, new DamePOrderDao());
        assertEquals("未调用初始化", ShadowToast.getTextOfLatestToast());

        grantBase();
        init();
        // Debug is switched on again after init, and the log is cleared, so the second list holds
        // only hooks from the second lifecycle pass.
        OkLogger.setDebug(true);
        ShadowLog.clear();
        lifecycle(fuse);
        // After init every hook is forwarded, with onNewIntent logged as handleIntent. onCreate is
        // absent because this pass does not call it.
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop", "onActivityResult",
                "handleIntent", "onRequestPermissionsResult", "onDestroy"), sdkHooksCalled());
    }

    /**
     * Calls each forwarded hook once in activity order, mixing instance and static forms as
     * MainActivity does. onCreate is left for the caller.
     */
    private void lifecycle(FuseSDK fuse) {
        fuse.onStart(activity);
        FuseSDK.onRestart(activity);
        FuseSDK.onResume(activity);
        FuseSDK.onPause(activity);
        fuse.onStop(activity);
        FuseSDK.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        fuse.onNewIntent(new Intent("open"));
        fuse.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        FuseSDK.onDestroy(activity);
    }

    /** The OkSDK hooks that logged "<hook> is call". */
    private List<String> sdkHooksCalled() {
        // Strips the suffix from matching lines, so "onStart is call" becomes "onStart"; other
        // OkSDK log lines are skipped.
        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OkSDK")) {
            if (item.msg.endsWith(" is call")) {
                hooks.add(item.msg.substring(0, item.msg.length() - " is call".length()));
            }
        }
        return hooks;
    }
}
