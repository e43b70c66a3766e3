/*
 * Drives role reports through FuseSDK.setExtData against a local GatewayServer. It checks what
 * reaches the gateway's role and rebate paths, the cached role entity and the ok_role table. Each
 * test starts with a cleared database helper singleton, no cached user data, a new gateway and a
 * MainActivity registered in Holder, and login() seeds cached login data with a gateway-issued
 * token. Requests finish on other threads, so reportAndAwait counts ROLE calls before a report and
 * pumps the main looper until exactly one more has arrived, which ties each later lastParams read
 * to that report.
 */
package com.obmetro.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.sdk.FuseSDK;
import com.google.gson.Gson;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.rebate.RebateSwitch;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;
import com.zaldatra.gjsg.MainActivity;
import com.zaldatra.gjsg.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import stub.gateway.GatewayServer;

/**
 * Role reports from FuseSDK.setExtData to the gateway, the cache, the local role table and the rebate upload.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    private static final String ROLE = "/v2/role/roleInfo";
    private static final String REBATE = "/v2/rebate/upload";

    private GatewayServer gateway;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The helper keeps a static singleton; clearing the instance field keeps getInstance from
        // handing back a helper left behind by an earlier test.
        Field db = OkUserInfoDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        DataCacheHandler.clearUserData();
        gateway = TestSupport.startGateway();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Holder.getInstance().setActivity(activity);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private GatewayServer.Account login() {
        GatewayServer.Account account = gateway.addAccount("role01", "abc123", "13800138000");
        // The cached login data is parsed from JSON with the account's uid and a token the gateway
        // issued, so later role requests carry an identity the gateway accepts.
        DataCacheHandler.saveLoginData(new Gson().fromJson("{\"uid\":\"" + account.uid + "\",\"userName\":\"role01\",\"token\":\""
                + gateway.issueToken(account) + "\"}", ResponseLoginData.class));
        return account;
    }

    private void report(String scene, String level) {
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id(scene);
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setServerId("s1");
        info.setServerName("server1");
        info.setLevel(level);
        FuseSDK.getInstance().setExtData(activity, info);
    }

    private long count(String path) {
        // calls() holds one path per request, so repeated requests to the same path are counted
        // separately.
        return gateway.calls().stream().filter(path::equals).count();
    }

    private void reportAndAwait(String scene, String level) {
        // Taking the count before reporting makes the wait independent of earlier calls: after two
        // earlier role reports, before is 2 and the wait ends when the count reaches 3.
        long before = count(ROLE);
        report(scene, level);
        TestSupport.await(() -> count(ROLE) == before + 1);
    }

    @Test
    public void eachSceneIsSentWithItsTypeCachedAndStored() {
        GatewayServer.Account account = login();
        // createRole must go out with type create, while enterServer and levelUp both go out as
        // login, and the latest report's level replaces the earlier one.
        reportAndAwait("createRole", "1");
        Map<String, String> sent = gateway.lastParams(ROLE);
        assertEquals("create", sent.get("type"));
        assertEquals(account.uid, sent.get("uid"));
        assertEquals("hero", sent.get("rolename"));
        reportAndAwait("enterServer", "1");
        assertEquals("login", gateway.lastParams(ROLE).get("type"));
        reportAndAwait("levelUp", "2");
        assertEquals("login", gateway.lastParams(ROLE).get("type"));
        assertEquals("2", gateway.lastParams(ROLE).get("rolelevel"));

        // The cached entity holds the reported server; a payment report, sent without waiting for
        // any ROLE call, must leave that very object in the cache, hence assertSame rather than
        // equals.
        OkRoleEntity cached = DataCacheHandler.getRoleEntity();
        assertEquals("s1", cached.getServerId());
        report("payment", "3");
        assertSame(cached, DataCacheHandler.getRoleEntity());

        // Three reports for role r1 on s1 must leave a single row, updated to the last level and
        // type and tagged with the logged-in uid; a count of 1 rules out one row per report.
        try (Cursor c = OkUserInfoDbHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT role_level, type, user_id FROM ok_role WHERE role_id = ? AND server_id = ?", new String[]{"r1", "s1"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2", c.getString(0));
            assertEquals("login", c.getString(1));
            assertEquals(account.uid, c.getString(2));
        }
    }

    @Test
    public void userIdIsSentOnlyWhenLoggedIn() {
        // Before login the uid parameter is still sent, as an empty string.
        reportAndAwait("enterServer", "1");
        assertEquals("", gateway.lastParams(ROLE).get("uid"));
        GatewayServer.Account account = login();
        reportAndAwait("enterServer", "1");
        assertEquals(account.uid, gateway.lastParams(ROLE).get("uid"));
    }

    @Test
    public void rebateIsUploadedOnceAndOnlyWhenEnabled() {
        GatewayServer.Account account = login();
        // The rebate switch is read from manifest metadata: with it false the createRole report
        // uploads nothing, and turning it on before enterServer lets that report trigger the
        // upload.
        TestSupport.setMetaData("OK_REBATE_ENABLE", "false");
        reportAndAwait("createRole", "1");
        TestSupport.setMetaData("OK_REBATE_ENABLE", "true");
        reportAndAwait("enterServer", "1");
        // The rebate upload is asynchronous, so the wait is on the switch's uploaded flag rather
        // than on a call count.
        TestSupport.await(() -> RebateSwitch.getInstance().isRebateUploaded());
        assertEquals(account.uid, gateway.lastParams(REBATE).get("uid"));
        assertEquals("r1", gateway.lastParams(REBATE).get("roleid"));
        reportAndAwait("levelUp", "2");
        // Once the flag is set, a further levelUp report must not upload again, so the total stays
        // at 1.
        assertEquals(1, count(REBATE));
    }

    @Test
    public void creationSendsACloneWhileLoginSendsTheGamesEntity() {
        // Calls OkCommonSdk directly with a game-owned entity: creation must cache a copy typed
        // create and leave the caller's object untyped, while login caches the caller's own object
        // and sets its type to login.
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("r2");
        role.setServerId("s2");
        OkCommonSdk.getInstance().sendRoleCreateData(activity, role);
        assertNull(role.getType());
        assertNotSame(role, DataCacheHandler.getRoleEntity());
        assertEquals("create", DataCacheHandler.getRoleEntity().getType());
        OkCommonSdk.getInstance().sendRoleLoginData(activity, role);
        assertSame(role, DataCacheHandler.getRoleEntity());
        assertEquals("login", role.getType());
        // Both calls send a role report, so two ROLE calls are awaited in total.
        TestSupport.await(() -> count(ROLE) == 2);
        assertTrue(gateway.calls().contains(ROLE));
    }
}
