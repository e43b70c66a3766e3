/*
 * Runs the pay flow from OkCommonSdk.pay through the pay web dialog, the local gateway and the
 * stored-order table, and checks what the game's callback receives. setUp gives each test a new
 * gateway and activity, cleared DialogManager state, rechargeCheck on, no OkPayOrderStatusHandler
 * singleton, and an adult, real-named account logged in. Pages are simulated by handing URLs to
 * the dialog WebView's client: okgamepay:<channel> picks a channel and places the order, and
 * okgamepayover:success ends the page. Helpers find the last pay dialog shown and its views by
 * resource name.
 */
package com.obmetro.sdk.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.dialog.OkInfoLongDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkYsdkPayDialog;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkPayOrderEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.entity.response.pay.ResponseAllowRecharge;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.handler.OkPayOrderStatusHandler;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.present.pay.PayPresent;
import com.obmetro.sdk.present.wall.WallPresent;
import com.obmetro.sdk.utils.OkLoginTokenHelper;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.OkPayOrderDBHandler;
import com.obmetro.sdk.view.OkBaseView;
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
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /** The game's pay callback: records each answer. */
    static class Echo implements OkCallBackEcho<OkPayOrderEntity> {
        /**
         * Answers are kept in order: the order entity on success and the string fail on failure,
         * so a test can compare answers.toString() with [fail].
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void onSuccess(OkPayOrderEntity order) {
            answers.add(order);
        }

        @Override
        public void onFail() {
            answers.add("fail");
        }
    }

    private GatewayServer gateway;
    private GatewayServer.Account account;
    private Activity activity;
    private final Echo echo = new Echo();

    @Before
    public void setUp() throws Exception {
        gateway = TestSupport.startGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Holder.getInstance().setActivity(activity);
        DialogManager.getInstance().clear();
        // rechargeCheck is set by reflection on the cache instance; with it true, pay asks
        // /v2/wall/check first, as the test that turns it off shows.
        setField(DataCacheHandler.getInstance(), "rechargeCheck", true);
        // Clearing the static instance keeps a status handler built in an earlier test out of this
        // one.
        setField(null, OkPayOrderStatusHandler.class, "sInstance", null);
        account = gateway.addAccount("payer", "pw123456", "13800000001");
        // The gateway account and the cached login below must agree on real name and age, since
        // pay checks the cached flags before sending any request.
        account.realnameState = 1;
        account.age = 25;
        login(false, true, 25);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void login(boolean guest, boolean realName, int age) {
        String token = gateway.issueToken(account);
        // The token goes into both OkLoginTokenHelper's store and the cached login data; calling
        // login again replaces both, with a new token and the given guest, realName and age flags.
        OkLoginTokenHelper.saveOrUpdateToken(activity, token);
        DataCacheHandler.saveLoginData(new Gson().fromJson("{\"uid\":\"" + account.uid + "\",\"userName\":\"payer\",\"token\":\""
                + token + "\",\"age\":" + age + ",\"guest\":" + guest + ",\"realName\":" + realName + "}", ResponseLoginData.class));
    }

    private void pay(String productId) {
        OkPayEntity entity = new OkPayEntity();
        entity.setProductId(productId);
        entity.setUid(account.uid);
        entity.setRoleId("r1");
        entity.setRoleName("剑客");
        entity.setServerId("s1");
        entity.setGamecno("game-order-1");
        OkCommonSdk.getInstance().pay(activity, entity, echo);
    }

    /** The pay dialog shown last. */
    private OkPayWebViewDialog payDialog() {
        // getShownDialogs also keeps dismissed dialogs, so this returns the newest pay dialog even
        // after it has closed, or null if none was shown.
        OkPayWebViewDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OkPayWebViewDialog) {
                last = (OkPayWebViewDialog) dialog;
            }
        }
        return last;
    }

    private WebView webView() {
        return payDialog().findViewById(ResourceFinder.getId(activity, "ok_webview"));
    }

    private String loaded() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private void page(String url) {
        // Calls the client's shouldOverrideUrlLoading the way a WebView would when the page
        // navigates, without loading anything.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), url);
    }

    private void close() {
        payDialog().findViewById(ResourceFinder.getId(activity, "ok_close")).performClick();
    }

    /** Pays through the pay page up to the pay-data page; returns the order placed. */
    private String payUpToPayData() {
        pay("p6");
        // The pay page URL must name the webPayView action and the product's price; p6 gives price
        // 6, the same amount the gateway later records.
        TestSupport.await(() -> loaded() != null);
        assertTrue(loaded(), loaded().startsWith("https://sdk.example/?"));
        assertTrue(loaded(), loaded().contains("s=PayApi.webPayView") && loaded().contains("price=6"));
        page("okgamepay:alipay");
        // Choosing a channel places the order, and the dialog then loads the gateway's payData
        // page; by then the gateway holds exactly one order.
        TestSupport.await(() -> loaded().startsWith(gateway.baseUrl() + "/v2/pay/payData"));
        assertEquals(1, gateway.orders.size());
        String cno = gateway.orders.keySet().iterator().next();
        Map<String, String> order = gateway.orders.get(cno);
        // Joining uid, amount and status lets one assertion check all three, e.g. <uid>/6/unpaid.
        assertEquals(account.uid + "/6/unpaid", order.get("uid") + "/" + order.get("amount") + "/" + order.get("status"));
        assertEquals("alipay", gateway.lastParams("/v2/pay/placeOrder").get("channel"));
        return cno;
    }

    private List<OkPayOrderEntity> storedOrders() {
        // Reads the orders kept in the local pay-order table for this account's uid.
        return new OkPayOrderDBHandler(activity).queryPayOrders(account.uid);
    }

    @Test
    public void paidOrderEndsWithSuccessThenStatusCheckDropsIt() {
        String cno = payUpToPayData();
        // The order is stored locally before its result is known; once the gateway marks it paid,
        // the success page answers the game once with that order and closes the dialog, and the
        // status check that follows shows the paid toast and drops the stored order.
        assertEquals(cno, storedOrders().get(0).getCno());
        gateway.markPaid(cno);
        page("okgamepayover:success");
        assertEquals(1, echo.answers.size());
        assertEquals(cno, ((OkPayOrderEntity) echo.answers.get(0)).getCno());
        assertTrue(!payDialog().isShowing());
        TestSupport.await(() -> "支付成功，已发放 ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(storedOrders().isEmpty());
    }

    @Test
    public void closeAfterOrderIsSuccessOnceAndUnpaidOrderStaysStored() {
        String cno = payUpToPayData();
        // Closing once an order exists counts as success with that order, and the later success
        // page adds no second answer; the gateway still has it unpaid, so the status check shows
        // the no-item toast and the order stays stored.
        close();
        page("okgamepayover:success");
        assertEquals(1, echo.answers.size());
        assertEquals(cno, ((OkPayOrderEntity) echo.answers.get(0)).getCno());
        TestSupport.await(() -> "支付成功，无道具发放 ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gateway.calls().contains("/v2/order/status"));
        assertEquals(cno, storedOrders().get(0).getCno());
    }

    @Test
    public void closeBeforeOrderIsCancel() {
        pay("p30");
        TestSupport.await(() -> loaded() != null);
        // Closing before any channel is chosen answers fail, and the gateway records no order.
        close();
        assertEquals("[fail]", echo.answers.toString());
        assertTrue(gateway.orders.isEmpty());
    }

    @Test
    public void guestRealNameAndAgeGatesStopBeforeAnyRequest() {
        // Each gate answers fail without contacting the gateway: a guest gets an info dialog,
        // closed here by its button; a user without real name gets a dialog with a different text;
        // an age of 6 gets only a toast; calls() stays empty across all three.
        login(true, true, 25);
        pay("p6");
        assertEquals(ResourceFinder.getString(activity, "ok_dialog_guest_recharge"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceFinder.getId(activity, "ok_tv"))).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OkInfoLongDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceFinder.getId(activity, "ok_btn")).performClick();

        login(false, false, 25);
        pay("p6");
        assertEquals(ResourceFinder.getString(activity, "ok_dialog_unreal_name_recharge"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceFinder.getId(activity, "ok_tv"))).getText().toString());

        login(false, true, 6);
        pay("p6");
        assertEquals(ResourceFinder.getString(activity, "ok_dialog_age_recharge"), ShadowToast.getTextOfLatestToast());
        assertEquals("[fail, fail, fail]", echo.answers.toString());
        assertTrue(gateway.calls().isEmpty());
    }

    @Test
    public void unknownProductIsAQueryError() {
        // p99 makes the product query fail, and the game gets fail together with the query-item
        // error toast.
        pay("p99");
        TestSupport.await(() -> !echo.answers.isEmpty());
        assertEquals("[fail]", echo.answers.toString());
        assertEquals(ResourceFinder.getString(activity, "ok_err_query_item"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallRefusesMinorWithItsMessage() {
        // Only the gateway account's age changes while the cached login still says 25, so the
        // local age gate passes and the refusal, with the gateway's own message, comes from
        // /v2/wall/check.
        account.age = 12;
        pay("p6");
        TestSupport.await(() -> !echo.answers.isEmpty());
        assertEquals("[fail]", echo.answers.toString());
        assertEquals("根据防沉迷规定，未成年人暂不能充值", ShadowToast.getTextOfLatestToast());
        assertTrue(gateway.calls().contains("/v2/wall/check"));
    }

    @Test
    public void withoutRechargeCheckNoWallIsAskedAndAWallErrorEndsThePay() throws Exception {
        // With rechargeCheck off, the pay page opens without any wall check; with it back on, a
        // 500 from the wall check ends the pay with fail and the query-item toast.
        setField(DataCacheHandler.getInstance(), "rechargeCheck", false);
        pay("p6");
        TestSupport.await(() -> loaded() != null);
        assertFalse(gateway.calls().contains("/v2/wall/check"));
        close();

        setField(DataCacheHandler.getInstance(), "rechargeCheck", true);
        gateway.failWith("/v2/wall/check", 500);
        echo.answers.clear();
        pay("p6");
        TestSupport.await(() -> !echo.answers.isEmpty());
        assertEquals("[fail]", echo.answers.toString());
        assertEquals(ResourceFinder.getString(activity, "ok_err_query_item"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPresentDropsResultsThatArriveAfterItsViewDetaches() {
        LoginSession.refreshToken();
        List<Integer> codes = new ArrayList<>();
        OkBaseView view = TestSupport.recordingView(codes);
        PayPresent present = new PayPresent(activity);
        present.attachView(view);
        // the first query succeeds, the second fails
        for (int queries = 1; queries <= 2; queries++) {
            if (queries == 2) {
                gateway.failWith("/v2/pay/queryProduct", 500);
            }
            // Attach, query and detach run back to back, so every result arrives after the view is
            // gone; the recording view would log any success or error code, and codes must stay
            // empty for both outcomes.
            present.attachView(view);
            present.queryProduct("p6");
            present.detachView(view);
            final long count = queries;
            TestSupport.await(() -> gateway.calls().stream().filter("/v2/pay/queryProduct"::equals).count() == count);
            // After the request is seen, the main looper is pumped for one more second, so a late
            // result has time to be delivered before the next round and before the final check.
            long settled = System.currentTimeMillis() + 1000;
            TestSupport.await(() -> System.currentTimeMillis() > settled);
        }
        assertTrue(codes.isEmpty());
    }

    @Test
    public void networkAndServerErrorsShowTheirToastsAndCancelEndsThePay() throws Exception {
        // The first round expects the network error toast when the gateway address cannot be
        // reached.
        TestSupport.setMetaData("OK_GATEWAY_URL", "http://127.0.0.1:1");
        pay("p6");
        TestSupport.await(() -> !echo.answers.isEmpty());
        assertEquals(ResourceFinder.getString(activity, "ok_err_network"), ShadowToast.getTextOfLatestToast());

        TestSupport.setMetaData("OK_GATEWAY_URL", gateway.baseUrl());
        // A failing placeOrder shows the place-order toast after a channel is chosen; only closing
        // the dialog then ends the pay with a single fail.
        gateway.failWith("/v2/pay/placeOrder", 110);
        echo.answers.clear();
        pay("p6");
        TestSupport.await(() -> loaded() != null);
        page("okgamepay:wechat");
        TestSupport.await(() -> ResourceFinder.getString(activity, "ok_err_place_order").equals(ShadowToast.getTextOfLatestToast()));
        close();
        assertEquals("[fail]", echo.answers.toString());

        // The socket accepts connections into its backlog but never reads or answers, so the
        // request stays pending until the dialog is cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            TestSupport.setMetaData("OK_GATEWAY_URL", "http://127.0.0.1:" + silent.getLocalPort());
            echo.answers.clear();
            pay("p6");
            // The latest dialog is the one pay shows while waiting; cancelling it must end the pay
            // with fail and the place-order toast.
            ShadowDialog.getLatestDialog().cancel();
            TestSupport.await(() -> !echo.answers.isEmpty());
            assertEquals("[fail]", echo.answers.toString());
            assertEquals(ResourceFinder.getString(activity, "ok_err_place_order"), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void ysdkDialogPlacesItsOrderAndHandsItBackOnClose() {
        LoginSession.refreshToken();
        Echo ysdk = new Echo();
        OkPayEntity entity = new OkPayEntity();
        entity.setProductId("p30");
        // The dialog places its order when shown and puts the order number into its loading text;
        // closing hands that order to its own callback and leaves it in the local table.
        OkYsdkPayDialog dialog = new OkYsdkPayDialog(activity, entity, ysdk);
        dialog.show();
        TestSupport.await(() -> gateway.orders.size() == 1);
        String cno = gateway.orders.keySet().iterator().next();
        TestSupport.await(() -> ((TextView) dialog.findViewById(ResourceFinder.getId(activity, "ok_ysdk_pay_loading_info"))).getText().toString().contains(cno));
        dialog.findViewById(ResourceFinder.getId(activity, "ok_ysdk_dialog_title_bar_button_close")).performClick();
        assertEquals(cno, ((OkPayOrderEntity) ysdk.answers.get(0)).getCno());
        assertEquals(cno, storedOrders().get(0).getCno());
    }

    @Test
    public void wallPresentHandsTheWallAnswerToItsEcho() {
        LoginSession.refreshToken();
        final List<Object> got = new ArrayList<>();
        // Nothing else is called on the presenter, so the wall check is started by constructing
        // it; the adult account from setUp yields allowRecharge 1.
        new WallPresent(new OkCallBackEcho<ResponseAllowRecharge>() {
            @Override
            public void onSuccess(ResponseAllowRecharge response) {
                got.add(response.getAllowRecharge());
            }

            @Override
            public void onFail() {
                got.add("fail");
            }
        });
        TestSupport.await(() -> !got.isEmpty());
        assertEquals("[1]", got.toString());
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // Looks the field up on target's runtime class, so it cannot reach static fields; those go
        // through the four-argument form with a class and a null target.
        setField(target, target.getClass(), name, value);
    }

    private static void setField(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
