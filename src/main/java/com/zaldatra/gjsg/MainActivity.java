/*
 * Demo game screen that wires each button to one SDK call and appends every answer to an on-screen
 * log. onCreate registers the LSDK result listener and the account-logout listener before
 * forwarding onCreate, so the results of later init and login calls are logged. Every lifecycle
 * callback further down forwards to FuseSDK after the superclass call. Clicks share two pieces of
 * state: the role level, which the level-up button raises, and the role creation time, which
 * create-role sets. Both feed the role data and the payment order.
 */
package com.zaldatra.gjsg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.UserManager;
import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkPermissionCallBack;

/**
 * 示例游戏：每个按钮是游戏对 SDK 的一次调用，SDK 回来的结果写在下方日志里。
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /** 广告位 id（网关广告列表里的那一个） */
    private static final String AD_ID = "1";

    /**
     * Fixed role and server identity used in both roleData and newOrder, so every report and order
     * names the same character.
     */
    private static final String ROLE_ID = "10001";
    private static final String ROLE_NAME = "测试角色";
    private static final String SERVER_ID = "1";
    private static final String SERVER_NAME = "一服";

    private TextView mLog;
    /**
     * Starts at 1 and only rises, by one per level-up click. It is sent as a string in orders,
     * role data and the logAd text.
     */
    private int mLevel = 1;
    /**
     * Null until the first create-role click. Until then roleData uses the current time on each
     * call, so enter-server clicks before create-role report a different time each time.
     */
    private String mRoleTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLog = findViewById(R.id.game_log);
        int[] buttons = {R.id.btn_init, R.id.btn_login, R.id.btn_pay, R.id.btn_role_create, R.id.btn_role_enter,
                R.id.btn_role_level, R.id.btn_logout, R.id.btn_exit, R.id.btn_user_center,
                R.id.btn_customer_service, R.id.btn_ad_init, R.id.btn_ad_load, R.id.btn_ad_show,
                R.id.btn_h5_url, R.id.btn_real_name, R.id.btn_ad_ready, R.id.btn_ad_log, R.id.btn_permission};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Registered before any SDK call so init and login results reach the log. describe expands
        // login data into its fields.
        LSDK.getInstance().setSdkListener((code, data) -> log("LSDK " + code + ": " + describe(data)));
        FuseSDK.setUserListener(reason -> log("账号注销: " + reason));
        FuseSDK.getInstance().onCreate(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_init) {
            FuseSDK.getInstance().init(this, new FuseInitDao());
        } else if (id == R.id.btn_login) {
            FuseSDK.getInstance().login(this);
        } else if (id == R.id.btn_pay) {
            FuseSDK.getInstance().payment(this, newOrder());
        } else if (id == R.id.btn_role_create) {
            // Seconds since the epoch, from integer division; for example 5250 ms becomes "5". It
            // is kept so later enter-server and level-up reports carry the same creation time.
            mRoleTime = String.valueOf(System.currentTimeMillis() / 1000);
            FuseSDK.getInstance().setExtData(this, roleData("createRole"));
        } else if (id == R.id.btn_role_enter) {
            FuseSDK.getInstance().setExtData(this, roleData("enterServer"));
        } else if (id == R.id.btn_role_level) {
            // The level is raised before the data is built, so the report carries the new level;
            // from 1, the first click sends 2.
            mLevel++;
            FuseSDK.getInstance().setExtData(this, roleData("levelUp"));
        } else if (id == R.id.btn_logout) {
            FuseSDK.getInstance().logout(this);
        } else if (id == R.id.btn_exit) {
            // The SDK answers through this listener: onExit finishes the activity, and onCancel
            // leaves it running.
            FuseSDK.getInstance().exit(this, new ExitListener() {
                @Override
                public void onExit() {
                    log("退出游戏");
                    finish();
                }

                @Override
                public void onCancel() {
                    log("取消退出");
                }
            });
        } else if (id == R.id.btn_user_center) {
            OkCommonSdk.getInstance().openUserCenter(this);
        } else if (id == R.id.btn_customer_service) {
            OkCommonSdk.getInstance().openCustomerService(this);
        } else if (id == R.id.btn_ad_init) {
            OkCommonSdk.getInstance().initAd(this, echo("广告初始化"));
        } else if (id == R.id.btn_ad_load) {
            // loadAd takes no callback here, so the log line only records the request. Readiness
            // is checked with the ad-ready button.
            OkCommonSdk.getInstance().loadAd(AD_ID);
            log("加载广告: " + AD_ID);
        } else if (id == R.id.btn_ad_show) {
            OkCommonSdk.getInstance().showAd(this, AD_ID, echo("播放广告"));
        } else if (id == R.id.btn_h5_url) {
            OkCommonSdk.getInstance().getH5Url(this, echo("H5地址"));
        } else if (id == R.id.btn_real_name) {
            // The status is only queried when UserManager holds a user; otherwise the click logs a
            // hint and returns without any SDK call.
            if (UserManager.getInstance().getUser() == null) {
                log("实名状态: 请先登录");
                return;
            }
            FuseSDK.getInstance().fetchRealNameStatus(this,
                    (uid, status) -> log("实名状态: uid=" + uid + " status=" + status));
        } else if (id == R.id.btn_ad_ready) {
            log("广告 " + AD_ID + " 已就绪: " + OkCommonSdk.getInstance().isAdReady(AD_ID));
        } else if (id == R.id.btn_ad_log) {
            OkCommonSdk.getInstance().logAd("level=" + mLevel);
            log("上报广告事件: level=" + mLevel);
        } else if (id == R.id.btn_permission) {
            // The SDK reports the user's answer through this callback. The system's reply reaches
            // the SDK via onRequestPermissionsResult below.
            OkCommonSdk.getInstance().requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new OkPermissionCallBack() {
                        @Override
                        public void onSuccess() {
                            log("存储权限: 已授予");
                        }

                        @Override
                        public void onFail() {
                            log("存储权限: 被拒绝");
                        }
                    });
        }
    }

    /** 一笔新的游戏订单：商品 p6，每次一个新的游戏订单号 */
    private DamePOrderDao newOrder() {
        DamePOrderDao order = new DamePOrderDao();
        order.setProductId("p6");
        // "G" plus the current milliseconds, for example G1234, so each click gives a new game
        // order id.
        order.setOrderId("G" + System.currentTimeMillis());
        order.setRoleId(ROLE_ID);
        order.setRoleName(ROLE_NAME);
        order.setLevel(String.valueOf(mLevel));
        order.setServerId(SERVER_ID);
        order.setServerName(SERVER_NAME);
        order.setBalance("0");
        order.setCurrency("元宝");
        order.setVip("0");
        log("支付: 游戏订单 " + order.getOrderId() + " 商品 p6");
        return order;
    }

    /**
     * Builds role data for one reporting scene from the fixed role constants and the current level
     * and creation time, and logs it. The scene names used are createRole, enterServer and
     * levelUp.
     */
    private ExtraDataInfo roleData(String scene) {
        ExtraDataInfo info = new ExtraDataInfo();
        info.setScene_Id(scene);
        info.setRoleId(ROLE_ID);
        info.setRoleName(ROLE_NAME);
        info.setServerId(SERVER_ID);
        info.setServerName(SERVER_NAME);
        info.setLevel(String.valueOf(mLevel));
        info.setVip("0");
        info.setPower("100");
        info.setCurrency("元宝");
        info.setBalance("0");
        info.setRoleTime(mRoleTime != null ? mRoleTime : String.valueOf(System.currentTimeMillis() / 1000));
        log("角色数据: " + scene + " 等级 " + mLevel);
        return info;
    }

    /**
     * Turns a feature name into a callback that logs success or failure. A null result logs only
     * the name and the success word; otherwise the result is appended after a colon. The method is
     * generic so it fits callbacks of any result type.
     */
    private <T> OkCallBackEcho<T> echo(final String what) {
        return new OkCallBackEcho<T>() {
            @Override
            public void onSuccess(T result) {
                log(what + "成功" + (result != null ? ": " + result : ""));
            }

            @Override
            public void onFail() {
                log(what + "失败");
            }
        };
    }

    /**
     * Login data is spelled out field by field. Any other value, null included, goes through
     * String.valueOf, so null logs as "null".
     */
    private static String describe(Object data) {
        if (data instanceof LoginDao) {
            LoginDao dao = (LoginDao) data;
            return "登录 uid=" + dao.getUid() + " userName=" + dao.getUserName() + " token=" + dao.getToken();
        }
        return String.valueOf(data);
    }

    private void log(final String line) {
        // runOnUiThread lets SDK callbacks on any thread append to the TextView. On the UI thread
        // it runs at once; from other threads it is posted.
        runOnUiThread(() -> mLog.append(line + "\n"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart, onStop, onNewIntent and onRequestPermissionsResult go through the instance,
        // while the other hooks are static on FuseSDK.
        FuseSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FuseSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FuseSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FuseSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FuseSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FuseSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results for activities started by the SDK reach it.
        FuseSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FuseSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that permission requests made by the SDK, such as the storage request
        // above, get their answer.
        FuseSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
