/*
 * Declares the calls a platform SDK must answer: account actions (init, login, logout, pay), role
 * reports, user-facing screens, and the host activity's lifecycle and result hooks. Results come
 * back asynchronously through OkCallBackEcho rather than as return values, so each caller supplies
 * a callback.
 */
package com.obmetro.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;

/**
 * 一个平台 SDK 的接口：OkCommonSdk 按 OK_PLATFORM 加载实现类并调用这些方法
 */
public interface SdkApi {

    void init(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo);

    void login(Activity activity, OkCallBackEcho<ResponseLoginData> echo);

    void logOut(Context context, OkCallBackEcho<Void> echo);

    void setLogoutListener(Context context, OkCallBackEcho<Void> echo);

    void pay(Activity activity, OkPayEntity payEntity, OkCallBackEcho echo);

    void sendRoleCreateData(OkRoleEntity role);

    void sendRoleLoginData(OkRoleEntity role);

    void sendRoleLevelUpdateData(OkRoleEntity role);

    void openUserCenter(Activity activity);

    void openCustomerService(Activity activity);

    void showExitGameDialog(Activity activity);

    /**
     * Tells the caller whether showExitGameDialog supplies an exit prompt of its own; OkGameSdk
     * answers true.
     */
    boolean hasExitGameDialog(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The host activity forwards its own results here so the platform SDK sees replies to screens
     * and permission requests it started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleIntent(Intent intent);
}
