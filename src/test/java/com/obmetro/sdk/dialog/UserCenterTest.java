/*
 * Checks the pages the game opens after login: the user center with its messages, real-name and
 * logout entries, customer service, the game broadcast, and the real-name status report. setUp
 * initialises FuseSDK on a MainActivity and creates a gateway account. It then fakes a logged-in
 * state by writing the login data, session token and saved user directly, so no login dialog is
 * involved. Helpers find showing dialogs by class and read views by resource name. openUserCenter
 * waits until the account's masked phone appears, so later reads see loaded data.
 */
package com.obmetro.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.DataCacheResponse;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.present.realname.RealnameAuthPresent;
import com.obmetro.sdk.present.userinfo.UserDetailPresent;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;
import com.zaldatra.gjsg.MainActivity;
import com.zaldatra.gjsg.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stub.gateway.GatewayServer;

/**
 * User center, customer service, the game broadcast and the real-name status report, as the game opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private GatewayServer gateway;
    private Activity activity;
    private GatewayServer.Account account;
    private final List<String> reasons = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Only these two singletons are reset. Their field names differ, so the ternary picks
        // "instance" for FuseSDK and "sInstance" for OkCommonSdk.
        for (Class<?> c : new Class<?>[]{OkCommonSdk.class, FuseSDK.class}) {
            Field field = c.getDeclaredField(c == FuseSDK.class ? "instance" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        DialogManager.getInstance().clear();
        DataCacheHandler.clearUserData();
        gateway = TestSupport.startGateway();
        // Built from MainActivity, and all ids are later looked up in its package.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before init, so every reason passed to the user listener is recorded.
        FuseSDK.setUserListener(reasons::add);
        init();
        // The account is created after init. Its phone 13812345678 is what openUserCenter waits to
        // see masked as 138****5678.
        account = gateway.addAccount("center01", "abc123", "13812345678");
        String token = gateway.issueToken(account);
        // The JSON is built by hand, so Gson fills only uid, userName and token in
        // ResponseLoginData.
        DataCacheHandler.saveLoginData(new Gson().fromJson("{\"uid\":\"" + account.uid
                + "\",\"userName\":\"center01\",\"token\":\"" + token + "\"}", ResponseLoginData.class));
        LoginSession.setToken(token);
        SharedPreferenceUtil.saveLoginUser(activity, account.uid, account.username);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void init() {
        // Clearing isInit first makes the await wait for this init.
        // broadcastOptOutIsSentOnlyWhenTheBoxIsChecked calls init again to see whether the
        // broadcast dialog returns.
        AppConfig.isInit = false;
        FuseSDK.getInstance().init(activity, new FuseInitDao());
        TestSupport.await(() -> AppConfig.isInit);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                list.add((T) d);
            }
        }
        return list;
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }

    private String text(Dialog dialog, String id) {
        TextView tv = view(dialog, id);
        // Returns null when the dialog has no view with that id, which lets callers tell which
        // page is showing.
        return tv == null ? null : tv.getText().toString();
    }

    private OkUserCenterDialog openUserCenter() {
        OkCommonSdk.getInstance().openUserCenter(activity);
        // Takes the newest showing user center, since
        // realNameEntryShowsTheFormOrTheSuccessPageByState opens one per case. The await
        // guarantees the account data has loaded before any read.
        List<OkUserCenterDialog> dialogs = shown(OkUserCenterDialog.class);
        OkUserCenterDialog dialog = dialogs.get(dialogs.size() - 1);
        TestSupport.await(() -> text(dialog, "ok_binded_phone_num_tv").endsWith("138****5678"));
        return dialog;
    }

    private static int color(ImageView icon) {
        // Reads the solid fill colour of the icon. An icon with any other drawable type throws
        // ClassCastException here.
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void minePageShowsTheAccountAndLeadsToMessagesAndBack() {
        OkUserCenterDialog dialog = openUserCenter();
        assertEquals("账号：center01", text(dialog, "user_center_username"));
        assertEquals("用户ID：" + account.uid, text(dialog, "user_center_userId"));

        view(dialog, "user_center_news_item").performClick();
        ListView list = view(dialog, "user_center_news_list_view");
        // Four rows are expected: three messages plus a footer row.
        TestSupport.await(() -> list.getAdapter().getCount() == 4);
        ListAdapter adapter = list.getAdapter();
        // the answer's time is in seconds
        String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000L * 1000));
        assertEquals(expected, ((TextView) adapter.getView(0, null, list).findViewById(id("message_list_item_title_time")))
                .getText().toString());
        int iconId = id("message_item_gift_icon");
        ImageView unreadGift = adapter.getView(0, null, list).findViewById(iconId);
        ImageView readGift = adapter.getView(1, null, list).findViewById(iconId);
        // The unread gift icon must be 0xFFFF8C00 and the read one 0xFFB0B0B0. Row 2 has no gift,
        // so its icon is GONE.
        assertEquals(0xFFFF8C00, color(unreadGift));
        assertEquals(0xFFB0B0B0, color(readGift));
        assertEquals(View.GONE, adapter.getView(2, null, list).findViewById(iconId).getVisibility());

        // the footer row does nothing; the last message opens its page
        list.performItemClick(adapter.getView(3, null, list), 3, 3);
        // The list view is still found after the footer click, which shows no page opened.
        assertNotNull(view(dialog, "user_center_news_list_view"));
        list.performItemClick(adapter.getView(2, null, list), 2, 2);
        assertEquals("系统维护公告", text(dialog, "ok_webview_title"));
        WebView page = view(dialog, "ok_system_message_detail_webview");
        // The detail URL carries the user's uid and id 3, the third message.
        assertEquals(gateway.baseUrl() + "/v2/usercenter/messagePage?uid=" + account.uid + "&id=3",
                shadowOf(page).getLastLoadedUrl());
        // Back from the detail returns to the list, and back from the list returns to the mine
        // page with its real-name item.
        view(dialog, "user_center_message_detail_back").performClick();
        assertNotNull(view(dialog, "user_center_news_list_view"));
        view(dialog, "user_center_news_list_back").performClick();
        assertNotNull(view(dialog, "user_center_real_name_item"));
    }

    @Test
    public void realNameEntryShowsTheFormOrTheSuccessPageByState() {
        // Each case is state, name, ID card and whether the success page shows. State 1 alone
        // shows it. State 2 shows it only with a name and a card. State 0 shows the form even when
        // a name is present.
        Object[][] cases = {{0, "张三", "110101199003077777", false}, {1, null, null, true},
                {2, null, null, false}, {2, "张三", "110101199003077777", true}};
        for (Object[] c : cases) {
            account.realnameState = (Integer) c[0];
            account.realname = (String) c[1];
            account.idcard = (String) c[2];
            OkUserCenterDialog dialog = openUserCenter();
            view(dialog, "user_center_real_name_item").performClick();
            // Either page may load: ok_real_name_tv exists only on the success page, and
            // real_name_et only on the form.
            TestSupport.await(() -> view(dialog, "ok_real_name_tv") != null || view(dialog, "real_name_et") != null);
            assertEquals(Arrays.toString(c), c[3], view(dialog, "ok_real_name_tv") != null);
            if (c[1] != null && (Boolean) c[3]) {
                // The 18-digit card keeps its first four and last four digits, with ten asterisks
                // between them.
                assertEquals("身份证号：1101**********7777", text(dialog, "ok_identity_card_num_tv"));
            }
            // Dismissed, so the next case's openUserCenter picks up a new dialog.
            dialog.dismiss();
        }
    }

    @Test
    public void realNameFormChecksTheFieldsThenSubmitsToTheSuccessPage() {
        OkUserCenterDialog dialog = openUserCenter();
        view(dialog, "user_center_real_name_item").performClick();
        TestSupport.await(() -> view(dialog, "real_name_et") != null);
        View idField = view(dialog, "identity_card_num_et");
        ((EditText) view(dialog, "real_name_et").findViewById(id("ok_et"))).setText("李四");
        ((EditText) idField.findViewById(id("ok_et"))).setText("12345");
        // "12345" fails the local format check before any request. The 18-character card ending in
        // X then submits.
        view(dialog, "ok_btn").performClick();
        assertEquals("身份证号格式不正确", ((TextView) idField.findViewById(id("ok_et_warning_tv"))).getText().toString());
        ((EditText) idField.findViewById(id("ok_et"))).setText("11010119900307123X");
        view(dialog, "ok_btn").performClick();
        TestSupport.await(() -> view(dialog, "ok_real_name_tv") != null);
        // The two-character name is shown as its first character followed by one asterisk, and the
        // gateway records state 1.
        assertEquals("真实姓名：李*", text(dialog, "ok_real_name_tv"));
        assertEquals(1, account.realnameState);
    }

    @Test
    public void logoutEntryClearsTheUserAndTellsTheGame() {
        OkUserCenterDialog dialog = openUserCenter();
        // The logout entry closes the dialog, clears the cached user and sends "logout" to the
        // listener before performClick returns.
        view(dialog, "user_center_logout_item").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(DataCacheHandler.hasLoginUser());
        assertEquals("[logout]", reasons.toString());
    }

    @Test
    public void customerServicePageCarriesTheUserRoleAndTotalPaid() {
        OkRoleEntity role = new OkRoleEntity();
        role.setServerId("s9");
        role.setRoleName("hero9");
        // Role and total paid are cached before the page opens. The page embeds them in the HTML
        // given to loadDataWithBaseURL, which is read back from the WebView shadow.
        DataCacheHandler.saveRoleInfo(role);
        DataCacheHandler.cacheData(new Gson().fromJson("{\"totalPay\":\"648\"}", DataCacheResponse.class));
        OkCommonSdk.getInstance().openCustomerService(activity);
        OkCustomerServiceDialog dialog = shown(OkCustomerServiceDialog.class).get(0);
        String html = shadowOf((WebView) view(dialog, "ok_contact_us_webview")).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("uid:\"" + account.uid + "\""));
        assertTrue(html.contains("\"value\":\"s9\"") && html.contains("\"value\":\"hero9\""));
        assertTrue(html.contains("\"value\":\"648\""));
        view(dialog, "ok_close").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void broadcastOptOutIsSentOnlyWhenTheBoxIsChecked() {
        // This is the broadcast dialog opened by init in setUp. Confirming with the box unchecked
        // closes it and sends no opt-out, so the next init shows it again.
        OkGameBroadcastDialog first = shown(OkGameBroadcastDialog.class).get(0);
        view(first, "ok_broadcast_confirm").performClick();
        assertFalse(first.isShowing());
        init();
        assertFalse(gateway.calls().contains("/v2/usercenter/broadcastOptOut"));
        OkGameBroadcastDialog second = shown(OkGameBroadcastDialog.class).get(0);
        ((android.widget.CheckBox) view(second, "is_show_next_time")).setChecked(true);
        view(second, "ok_broadcast_confirm").performClick();
        TestSupport.await(() -> gateway.broadcastOptOut.contains(account.uid));
        init();
        assertTrue(shown(OkGameBroadcastDialog.class).isEmpty());
    }

    @Test
    public void userQueriesAnswerUnderTheirOwnCodesAndARealNameResultAfterDetachIsDropped() {
        List<Integer> codes = new ArrayList<>();
        // recordingView stores the which code of each answer. The two queries may answer in either
        // order, so codes is sorted before being compared with 100 and 101.
        OkBaseView view = TestSupport.recordingView(codes);
        UserDetailPresent details = new UserDetailPresent(activity);
        details.attachView(view);
        details.queryUserInfo(LoginSession.getToken());
        details.queryUserDetail(LoginSession.getToken());
        TestSupport.await(() -> codes.size() == 2);
        Collections.sort(codes);
        assertEquals("[100, 101]", codes.toString());

        RealnameAuthPresent realName = new RealnameAuthPresent(activity);
        realName.attachView(view);
        realName.submitRealnameAuth("110101199003071236", "", "王五", "");
        // The view is detached right after the real-name request is sent. Once the gateway has
        // seen the call, a further second passes and codes must still hold two entries, so an
        // answer after detach never reaches the view.
        realName.detachView(view);
        TestSupport.await(() -> gateway.calls().contains("/v2/realname/auth"));
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        assertEquals(2, codes.size());
    }

    @Test
    public void realNameStatusReportsTheChannelUsersUid() {
        // The channel user is set through LoginDao with the account's uid. Both calls must report
        // that uid with status 0, and both answer before the assertion runs, since nothing waits
        // between them.
        UserManager.getInstance().setUser(new Gson().fromJson("{\"uid\":\"" + account.uid + "\"}", LoginDao.class));
        List<String> got = new ArrayList<>();
        FuseSDK.getInstance().fetchRealNameStatus(activity, (uid, status) -> got.add(uid + ":" + status));
        FuseSDK.getInstance().showRealNamePage(activity, (uid, status) -> got.add(uid + ":" + status));
        assertEquals("[" + account.uid + ":0, " + account.uid + ":0]", got.toString());
    }
}
