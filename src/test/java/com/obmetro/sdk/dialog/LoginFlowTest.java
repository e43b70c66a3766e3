/*
 * Drives the SDK login flows end to end under Robolectric, as a player would tap and type. Each
 * test resets the SDK singletons and starts a local GatewayServer. It then builds an Activity,
 * initialises FuseSDK and works the dialogs by finding views through their resource names. The
 * helpers top, view, child, type, tap and error all act on the newest non-progress dialog, so each
 * step must come after the dialog it targets is on screen. Results are checked in three places:
 * the codes the LSDK listener reports, the accounts and call paths held by the gateway, and the
 * values cached in DataCacheHandler, LoginSession and shared preferences.
 */
package com.obmetro.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.UserManager;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.utils.OkLoginTokenHelper;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.view.login.OkFindPwdLayout;
import com.obmetro.sdk.widget.OkEditTextView;
import com.zaldatra.gjsg.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.gateway.GatewayServer;
import stub.gateway.LoginEndpoints;

/**
 * Login, account and logout as a player taps and types, from FuseSDK against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Started fresh in setUp and stopped in tearDown. Tests read accounts, issued tokens and the
     * list of called paths from it.
     */
    private GatewayServer gateway;
    private Activity activity;
    /**
     * Every code the LSDK listener reports, in arrival order. A login counts as finished for these
     * tests once 1001 appears here.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Static state from an earlier test would otherwise leak in, so the real-name dialog
        // singleton, the dialog queue and the gateway's forced version are reset before anything
        // else runs.
        reset();
        // Nulling the singleton fields forces getInstance to build new SDK objects, bound to this
        // test's activity and gateway.
        setStatic(OkCommonSdk.class, "sInstance", null);
        setStatic(FuseSDK.class, "instance", null);
        // Clearing the cached user, the session token and the channel user makes every test start
        // logged out.
        DataCacheHandler.clearUserData();
        LoginSession.setToken("");
        UserManager.getInstance().setUser(null);
        gateway = TestSupport.startGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted before init, so no test depends on a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before init, so nothing the listener receives from init onward is missed.
        LSDK.getInstance().setSdkListener((code, data) -> codes.add(code));
        // isInit is cleared first, so the await below waits for this init rather than seeing a
        // flag left over from an earlier test.
        AppConfig.isInit = false;
        FuseSDK.getInstance().init(activity, new FuseInitDao());
        TestSupport.await(() -> AppConfig.isInit);
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        // Reset runs again after the test, so a dialog singleton or forced version set here cannot
        // reach later tests.
        reset();
    }

    private static void reset() throws Exception {
        setStatic(OkRealNameDialog.class, "sInstance", null);
        DialogManager.getInstance().clear();
        // 0 means no forced update. forceUpdateAnswerShowsTheUpdateDialogAndHoldsTheLogin sets it
        // to 2.
        LoginEndpoints.latestVersion = 0;
    }

    /**
     * Writes a static field even when it is private. Passing null as the target works because the
     * field is static. getDeclaredField throws NoSuchFieldException if c itself does not declare
     * the name.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The latest SDK dialog shown (the loading dialog left out). */
    private static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end because getShownDialogs lists dialogs in the order they were shown.
        // ProgressDialog entries are skipped, so a loading spinner over a form never hides it.
        // Returns null when no other dialog was shown, and callers such as view then throw a
        // NullPointerException.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    private <T extends View> T view(String id) {
        // Ids are resolved by name at run time against the activity's package. An unknown name
        // gives id 0, and findViewById then returns null.
        return top().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static <T extends View> T child(View parent, String id) {
        // Used for the inner views of compound fields, whose EditText and warning label share the
        // ids ok_et and ok_et_warning_tv across all fields. The lookup must therefore start from
        // the field, not the dialog.
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName()));
    }

    private void type(String id, String text) {
        EditText edit = child(view(id), "ok_et");
        // Focus moves to the field first, as a real tap would, before its text changes.
        edit.requestFocus();
        edit.setText(text);
    }

    private void tap(String id) {
        view(id).performClick();
    }

    /** The error shown under a field, or "" when none is shown. */
    private String error(String id) {
        TextView warning = child(view(id), "ok_et_warning_tv");
        // A warning that is set but hidden counts as no error, so a stale message from an earlier
        // attempt is not reported.
        return warning.getVisibility() == View.VISIBLE ? warning.getText().toString() : "";
    }

    /**
     * Types into and taps whatever dialog is on top, so it only works while OkLoginDialog is the
     * top dialog.
     */
    private void loginWith(String account, String password) {
        type("ok_login_user_et", account);
        type("ok_login_pwd_et", password);
        tap("ok_login_button");
    }

    private void awaitLoginReachedGame() {
        // Returns once 1001 has been reported at least once. codes is not cleared here, so a
        // second wait in the same test passes at once unless the test clears codes first.
        TestSupport.await(() -> codes.contains(1001));
    }

    @Test
    public void firstLoginStoresTheUserAndHandsTheFuseLoginToTheGame() {
        FuseSDK.getInstance().login(activity);
        // With no stored token, login opens OkLoginDialog directly.
        assertTrue(top() instanceof OkLoginDialog);
        loginWith("player01", "abc123");
        awaitLoginReachedGame();
        GatewayServer.Account player = gateway.findAccount("player01");
        assertEquals(player.uid, UserManager.getInstance().getUser().getUid());
        assertFalse(top().isShowing());
        // The token kept on the device must be one the gateway issued for this account, and it
        // must be the same value the session holds.
        String token = OkLoginTokenHelper.getToken(activity);
        assertEquals(player, gateway.byToken(token));
        assertEquals(token, LoginSession.getToken());
        assertEquals(player.uid, SharedPreferenceUtil.getUserId(activity));
        assertEquals(player.uid, DataCacheHandler.getUserId());
        // isRealName is already true for player01 after login, which is why no real-name gate is
        // expected in this test.
        assertTrue(DataCacheHandler.getInstance().isRealName());
    }

    @Test
    public void badFieldsAndServerErrorsShowOnTheFieldsOrAsToastsAndNothingReachesTheGame() {
        FuseSDK.getInstance().login(activity);
        // Tapping with both fields empty must set both warnings at once rather than stopping at
        // the first.
        tap("ok_login_button");
        assertEquals("请输入账号", error("ok_login_user_et"));
        assertEquals("请输入密码", error("ok_login_pwd_et"));
        // A 3-character password fails the local length check. The check on gateway calls proves
        // it runs before any login request is sent.
        loginWith("player01", "abc");
        assertEquals("密码为6-20位字符", error("ok_login_pwd_et"));
        assertFalse(gateway.calls().contains("/v2/login/login"));

        // An unknown account and a wrong password are answered by the gateway and land as field
        // warnings, so the test waits for the warning text.
        loginWith("nobody", "abc123");
        TestSupport.await(() -> !error("ok_login_user_et").isEmpty());
        assertEquals("账号不存在", error("ok_login_user_et"));
        loginWith("player01", "abc124");
        TestSupport.await(() -> !error("ok_login_pwd_et").isEmpty());
        assertEquals("密码错误", error("ok_login_pwd_et"));
        // failWith makes the gateway answer the login path with the given code. Code 110 shows a
        // fixed toast text, while 999 falls through to the generic "code : message" toast, here
        // "999 : server error 999".
        gateway.failWith("/v2/login/login", 110);
        loginWith("player01", "abc123");
        TestSupport.await(() -> "登录失败次数过多，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        gateway.failWith("/v2/login/login", 999);
        // Only the button is tapped, because the fields still hold player01 and abc123 from the
        // previous attempt.
        tap("ok_login_button");
        TestSupport.await(() -> "999 : server error 999".equals(ShadowToast.getTextOfLatestToast()));
        // After all these failures the login dialog stays open and 1001 was never reported.
        assertTrue(top().isShowing());
        assertFalse(codes.contains(1001));
    }

    @Test
    public void storedTokenLogsInAgainAndSwitchAccountGoesThroughThePhoneDialog() {
        GatewayServer.Account player = gateway.findAccount("player01");
        // A gateway-issued token plus a saved login user make login open OkSwitchAccountDialog
        // with the recent account, instead of the login form.
        OkLoginTokenHelper.saveOrUpdateToken(activity, gateway.issueToken(player));
        SharedPreferenceUtil.saveLoginUser(activity, player.uid, player.username);
        FuseSDK.getInstance().login(activity);
        assertTrue(top() instanceof OkSwitchAccountDialog);
        assertEquals("player01", ((TextView) view("recent_login_account")).getText().toString());
        // Idling the main looper for two seconds lets the switch dialog's delayed automatic token
        // login run. The tokenLogin call below depends on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitLoginReachedGame();
        assertTrue(gateway.calls().contains("/v2/login/tokenLogin"));

        // again, but the player switches account before the automatic login
        codes.clear();
        List<String> answers = new ArrayList<>();
        // This login goes through OkCommonSdk with a callback, so its result can be read directly:
        // a user name on success, or "fail".
        OkCommonSdk.getInstance().login(activity, new OkCallBackEcho<ResponseLoginData>() {
            public void onSuccess(ResponseLoginData data) { answers.add(data.getUserName()); }
            public void onFail() { answers.add("fail"); }
        });
        // Tapping switch before the automatic login fires replaces the dialog with
        // OkSwitchByPhoneDialog.
        tap("ok_switch_account_btn");
        assertTrue(top() instanceof OkSwitchByPhoneDialog);
        // "1380013" has seven digits and is rejected locally. "13800138000" has eleven and is
        // sent.
        type("ok_switchbyphone_phone_et", "1380013");
        type("ok_switchbyphone_pwd_et", "abc123");
        tap("ok_switchbyphone_btn");
        assertEquals("手机号格式不正确", error("ok_switchbyphone_phone_et"));
        type("ok_switchbyphone_phone_et", "13800138000");
        tap("ok_switchbyphone_btn");
        TestSupport.await(() -> !answers.isEmpty());
        // The phone login answers with player01, so the gateway holds that phone for this account.
        assertEquals("[player01]", answers.toString());
        // Three more seconds pass the point where the automatic login would have fired. The
        // tokenLogin count must still be 1, from the first login only, so switching has cancelled
        // the pending automatic login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, gateway.calls().stream().filter("/v2/login/tokenLogin"::equals).count());

        // closing the phone dialog answers the cancel error
        answers.clear();
        OkCommonSdk.getInstance().login(activity, new OkCallBackEcho<ResponseLoginData>() {
            public void onSuccess(ResponseLoginData data) { answers.add(data.getUserName()); }
            public void onFail() { answers.add("fail"); }
        });
        tap("ok_switch_account_btn");
        // Closing the phone dialog calls onFail before tap returns, as the assertion straight
        // after shows.
        tap("ok_title_close_img");
        assertEquals("[fail]", answers.toString());
    }

    @Test
    public void findPasswordWithSmsCodeThenOnlyTheNewPasswordLogsIn() throws Exception {
        FuseSDK.getInstance().login(activity);
        // The find-password link switches the login dialog to its find-password layout. Its views
        // are then found on the same top dialog.
        tap("ok_login_find_pwd");
        type("ok_pwd_phone_et", "13800138000");
        OkEditTextView codeField = view("ok_pwd_code_et");
        Button codeBtn = child(codeField, "ok_et_code_btn");
        // Requesting a code starts a countdown. The await holds until the label reads 30s, with
        // the button disabled.
        codeBtn.performClick();
        TestSupport.await(() -> "30s".contentEquals(codeBtn.getText()));
        assertFalse(codeBtn.isEnabled());
        // lastCode reads the code the gateway sent to this phone, and it must have six characters.
        String code = LoginEndpoints.lastCode(gateway, "13800138000");
        assertEquals(6, code.length());

        // the countdown ends by enabling the button again with its label
        Field current = OkFindPwdLayout.class.getDeclaredField("current");
        // current is the countdown counter in OkFindPwdLayout. Setting it to 1 on the instance in
        // the dialog's mFindPwdLayout makes the next tick end the countdown, instead of waiting
        // out 30 seconds.
        current.setAccessible(true);
        Field layout = OkLoginDialog.class.getDeclaredField("mFindPwdLayout");
        layout.setAccessible(true);
        current.setInt(layout.get(top()), 1);
        TestSupport.await(codeBtn::isEnabled);
        assertEquals("获取验证码", codeBtn.getText().toString());

        // The wrong code is picked so it can never equal the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type("ok_pwd_code_et", "000000".equals(code) ? "111111" : "000000");
        type("ok_pwd_resetpwd_et", "new456");
        tap("ok_pwd_reset_btn");
        TestSupport.await(() -> !error("ok_pwd_code_et").isEmpty());
        assertEquals("验证码错误", error("ok_pwd_code_et"));
        type("ok_pwd_code_et", code);
        tap("ok_pwd_reset_btn");
        // A correct code resets the password and brings back the login layout, with the phone
        // already filled in as the account.
        TestSupport.await(() -> view("ok_login_user_et") != null);
        EditText account = child(view("ok_login_user_et"), "ok_et");
        assertEquals("13800138000", account.getText().toString());

        // The old password abc123 must now fail, and only new456 logs in.
        type("ok_login_pwd_et", "abc123");
        tap("ok_login_button");
        TestSupport.await(() -> !error("ok_login_pwd_et").isEmpty());
        type("ok_login_pwd_et", "new456");
        tap("ok_login_button");
        awaitLoginReachedGame();
    }

    @Test
    public void forceUpdateAnswerShowsTheUpdateDialogAndHoldsTheLogin() {
        // With latestVersion at 2, the login answer is expected to open OkUpdateAPKDialog instead
        // of finishing the login.
        LoginEndpoints.latestVersion = 2;
        FuseSDK.getInstance().login(activity);
        loginWith("player01", "abc123");
        TestSupport.await(() -> top() instanceof OkUpdateAPKDialog);
        assertTrue(top().isShowing());
        // The download tap starts an ACTION_VIEW intent for DOWNLOAD_URL. The dialog stays up and
        // 1001 is never sent, so the login remains held.
        tap("update_downOrpause_tv");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(LoginEndpoints.DOWNLOAD_URL, open.getDataString());
        assertTrue(top().isShowing());
        assertFalse(codes.contains(1001));
    }

    @Test
    public void realNameGateBelongsToTheActivityTheGameLastInitialisedFrom() {
        // The dialog's context wraps the activity, and getBaseContext unwraps it for the identity
        // check.
        assertSame(activity, ((ContextWrapper) OkRealNameDialog.getInstance().getContext()).getBaseContext());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        FuseSDK.getInstance().init(next, new FuseInitDao());
        // Holder switching to the new activity marks when the second init has taken effect. After
        // that the real-name dialog must wrap the new activity, not the finished one.
        TestSupport.await(() -> Holder.getInstance().getActivity() == next);
        assertSame(next, ((ContextWrapper) OkRealNameDialog.getInstance().getContext()).getBaseContext());
    }

    @Test
    public void realNameGateThenBindPromptAreShownOneAfterAnother() {
        // fresh01 has an empty phone and bind warnings are on, so two dialogs follow its login:
        // the real-name gate, then the bind prompt.
        GatewayServer.Account fresh = gateway.addAccount("fresh01", "abc123", "");
        SharedPreferenceUtil.setBindWarn(activity, true);
        FuseSDK.getInstance().login(activity);
        loginWith("fresh01", "abc123");
        // The gate is checked only after 1001 was reported, so the game already has the login
        // while the gate blocks play.
        awaitLoginReachedGame();
        Dialog gate = top();
        assertTrue(gate instanceof OkRealNameDialog);
        assertTrue(gate.isShowing());
        // The gate has no close icon and ignores back, so it can only end by verifying.
        assertEquals(View.GONE, view("ok_real_name_close_iv").getVisibility());
        assertEquals("根据国家规定，游戏用户需要完成实名认证后才能继续游戏",
                ((TextView) view("ok_authentication_error_tv")).getText().toString());
        gate.onBackPressed();
        assertTrue(gate.isShowing());

        tap("ok_real_name_ok_btn");
        assertEquals("请输入真实姓名", error("ok_real_name_et"));
        assertEquals("请输入身份证号", error("ok_identity_card_num_et"));
        type("ok_real_name_et", "李四");
        // This ID card has 17 characters and is rejected. Adding the X check character makes 18,
        // which passes the local format check.
        type("ok_identity_card_num_et", "11010120000101123");
        tap("ok_real_name_ok_btn");
        assertEquals("身份证号格式不正确", error("ok_identity_card_num_et"));
        type("ok_identity_card_num_et", "11010120000101123X");
        tap("ok_real_name_ok_btn");
        TestSupport.await(() -> !gate.isShowing());
        // After submit the gateway records state 1 and the name for the account, and the cache
        // reports the user as real-name verified.
        assertEquals(1, fresh.realnameState);
        assertEquals("李四", fresh.realname);
        assertTrue(DataCacheHandler.getInstance().isRealName());

        // the bind prompt queued after the gate comes next; the stored username hides the password
        assertTrue(top() instanceof OkBindDialog);
        assertTrue(top().isShowing());
        assertEquals(View.GONE, view("ok_bind_pwd_et").getVisibility());
        type("ok_bind_phone_et", "13700137000");
        // The send-code button sits inside the code field, so it is found with child.
        child(view("ok_bind_code_et"), "ok_et_code_btn").performClick();
        TestSupport.await(() -> LoginEndpoints.lastCode(gateway, "13700137000") != null);
        type("ok_bind_code_et", LoginEndpoints.lastCode(gateway, "13700137000"));
        tap("ok_bind_tbtn");
        // Binding is done once the top dialog closes and the gateway holds the new phone.
        TestSupport.await(() -> !top().isShowing());
        assertEquals("13700137000", fresh.phone);
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        List<String> reasons = new ArrayList<>();
        // The listener is static on FuseSDK and set before login. Logout must pass it the reason
        // "logout" exactly once.
        FuseSDK.setUserListener(reasons::add);
        FuseSDK.getInstance().login(activity);
        loginWith("player01", "abc123");
        awaitLoginReachedGame();
        assertTrue(DataCacheHandler.hasLoginUser());
        FuseSDK.getInstance().logout(activity);
        assertEquals("[logout]", reasons.toString());
        assertFalse(DataCacheHandler.hasLoginUser());
    }

    @Test
    public void aTokenPastItsLifetimeIsClearedSoTheLoginDialogOpens() {
        GatewayServer.Account player = gateway.findAccount("player01");
        OkLoginTokenHelper.saveOrUpdateToken(activity, gateway.issueToken(player));
        // login_time is moved back eight days: 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms.
        // shouldClearToken must then report the token as due for clearing.
        activity.getSharedPreferences("ok_sdk_prefs", 0).edit()
                .putLong("login_time", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
        assertTrue(SharedPreferenceUtil.shouldClearToken(activity));
        // Login drops the stored token and shows the login form rather than the switch dialog.
        FuseSDK.getInstance().login(activity);
        assertTrue(top() instanceof OkLoginDialog);
        assertTrue(TextUtils.isEmpty(OkLoginTokenHelper.getToken(activity)));
    }
}
