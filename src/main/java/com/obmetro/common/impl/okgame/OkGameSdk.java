/*
 * Adapts SdkApi onto a single OkSDK instance: every interface call is forwarded unchanged, with
 * login mapped to loginWithUI and setLogoutListener mapped to registerLogout. The one piece of
 * local logic is the exit prompt, an AlertDialog whose two buttons are the static nested listener
 * classes at the bottom. Any state OkSDK keeps between init, login and pay is shared only through
 * the one okSDK field, so callers should keep using the same OkGameSdk object for the whole
 * session.
 */
package com.obmetro.common.impl.okgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obmetro.common.api.SdkApi;
import com.obmetro.sdk.OkSDK;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.ResourceFinder;

/**
 * okgame 平台：所有调用交给同一个 OkSDK
 */
public class OkGameSdk implements SdkApi {

    /**
     * Created with this object and never replaced; every forwarding method below goes through it.
     */
    private final OkSDK okSDK = new OkSDK();

    public OkGameSdk() {
    }

    @Override
    public void init(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo) {
        okSDK.init(activity, entity, echo);
    }

    @Override
    public void login(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
        // Login always uses the SDK's own UI flow; the result, or a failure, arrives later through
        // echo.
        okSDK.loginWithUI(activity, echo);
    }

    @Override
    public void logOut(Context context, OkCallBackEcho<Void> echo) {
        okSDK.logOut(context, echo);
    }

    @Override
    public void setLogoutListener(Context context, OkCallBackEcho<Void> echo) {
        // Only registers echo to be told of logouts; it does not log anyone out.
        okSDK.registerLogout(context, echo);
    }

    @Override
    public void pay(Activity activity, OkPayEntity payEntity, OkCallBackEcho echo) {
        okSDK.pay(activity, payEntity, echo);
    }

    @Override
    public void sendRoleCreateData(OkRoleEntity role) {
        okSDK.sendRoleCreateData(role);
    }

    @Override
    public void sendRoleLoginData(OkRoleEntity role) {
        okSDK.sendRoleLoginData(role);
    }

    @Override
    public void sendRoleLevelUpdateData(OkRoleEntity role) {
        okSDK.sendRoleLevelUpdateData(role);
    }

    @Override
    public void openUserCenter(Activity activity) {
        okSDK.openUserCenter(activity);
    }

    @Override
    public void openCustomerService(Activity activity) {
        okSDK.openCustomerService(activity);
    }

    /**
     * 退出确认框：确定结束游戏进程（ExitConfirmListener），取消继续游戏（ExitCancelListener）
     */
    @Override
    public void showExitGameDialog(Activity activity) {
        // The message text is looked up by resource name, ok_dialog_exit_game, through
        // ResourceFinder at run time.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(activity.getString(ResourceFinder.getStringId(activity, "ok_dialog_exit_game")))
                .setPositiveButton("确定", new ExitConfirmListener(activity))
                .setNegativeButton("取消", new ExitCancelListener())
                .create();
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it without calling either listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean hasExitGameDialog(Activity activity) {
        // Always true, because showExitGameDialog above builds its own prompt.
        return true;
    }

    /**
     * Not part of SdkApi, so callers need an OkGameSdk reference to reach it; the URL arrives
     * through echo.
     */
    public void getH5Url(Activity activity, OkCallBackEcho<String> echo) {
        okSDK.getH5Url(activity, echo);
    }

    @Override
    public void onCreate(Activity activity) {
        // This and the lifecycle hooks below pass straight to OkSDK, so the host activity must
        // call each one from its own matching callback.
        okSDK.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        okSDK.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        okSDK.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        okSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        okSDK.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        okSDK.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        okSDK.onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        okSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        okSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleIntent(Intent intent) {
        okSDK.handleIntent(intent);
    }

    /**
     * Confirm listener: dismisses the dialog first, then ends the game process through the held
     * activity.
     */
    private static class ExitConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Held so the confirm button ends the process through the same activity that opened the
         * dialog.
         */
        final Activity activity;

        ExitConfirmListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            OkAppUtil.exitGameProcess(this.activity);
        }
    }

    /**
     * Only dismisses the dialog, so the game keeps running.
     */
    private static class ExitCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
