/*
 * Entry point the game calls for init, login, payment, role reporting and exit. init stores the
 * activity in the Holder singleton, which later calls such as sendRoleInfoData and handleIntent
 * read. It then sets up logging, token clearing, the OAID fetch and activation, the OkQiyuSdk
 * plugin, the handler manager and the InitPresenter that reports to echo. Login picks the login or
 * switch-account dialog by stored token. Its LoginCallback saves the session, runs the real-name
 * query and then the force-update check, and ForceUpdateCallback shows the queued dialogs and
 * completes login. Role events tag the entity with a type, upload it, cache it, store it locally
 * and may start a rebate upload.
 */
package com.obmetro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.dialog.OkExitDialog;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.dialog.OkSwitchAccountDialog;
import com.obmetro.sdk.dialog.OkYsdkPayDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.rebate.RebateSwitch;
import com.obmetro.sdk.entity.rebate.request.RebateRequester;
import com.obmetro.sdk.entity.request.RoleInfoRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.h5.request.H5UrlRequest;
import com.obmetro.sdk.handler.ActivateFlagHandler;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.handler.SdkHandlerManager;
import com.obmetro.sdk.model.RoleDataUploader;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.model.rebate.RebateTask;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.present.forceupdate.OkIsForceUpdatePresenter;
import com.obmetro.sdk.present.init.InitPresenter;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenHelper;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.utils.helper.ActivityNavigator;
import com.obmetro.sdk.utils.helper.Holder;
import com.obmetro.sdk.utils.helper.MetadataHelper;
import com.obmetro.sdk.utils.helper.OkUserInfoDbHelper;

public class OkSDK {
   /**
    * Activation waits for the OAID only when it is enabled and not yet stored. For the
    * asynchronous init result the method returns and OaidListener activates after saving. Every
    * other result, and a disabled OAID, reaches the activation call at the end at once.
    */
   private void getOaIdAndActivate(Activity activity) {
      OkLogger.d("getOaId is call");
      if (MetadataHelper.isOaidEnable(activity)) {
         // A stored non-empty OAID ends the method here, before the activation call at the end.
         if (!TextUtils.isEmpty(SharedPreferenceUtil.getOaId(activity))) {
            OkLogger.d("OaId  ===> " + SharedPreferenceUtil.getOaId(activity));
            return;
         }

         // Result codes other than the ones compared below also fall through to activation.
         int result = MdidSdkHelper.InitSdk(activity, true, new OaidListener(activity));
         if (result == 1008612) {
            OkLogger.e("不支持的设备");
         } else if (result == 1008613) {
            OkLogger.e("加配置文件出错");
         } else if (result == 1008611) {
            OkLogger.e("不支持的设备厂商");
         } else if (result == 1008614) {
            OkLogger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            // Activation is left to OaidListener, which runs it on the main thread after saving
            // the OAID.
            return;
         } else if (result == 1008615) {
            OkLogger.e("反射调用出错");
         }
      } else {
         OkLogger.d("getOaId no need");
      }
      ActivateFlagHandler.activate();
   }

   private void initOk(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo) {
      OkLogger.setDebug(entity.isDebug());
      OkLogger.d("OkSDK init() is called");
      if (SharedPreferenceUtil.shouldClearToken(activity)) {
         OkLoginTokenHelper.clearToken(activity);
      }
      // WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
      activity.getWindow().setFlags(16777216, 16777216);
      this.getOaIdAndActivate(activity);
      OkQiyuSdk.getInstance().init(activity);
      SdkHandlerManager.getInstance().init(activity);
      // From here InitPresenter holds echo; initOk itself never calls it.
      new InitPresenter(activity, echo);
   }

   /**
    * prepareLogin runs before the token check. With no stored token the login dialog opens,
    * otherwise the switch-account flow; both report through the login callback LoginCallback.
    */
   private void login(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
      SharedPreferenceUtil.prepareLogin(activity);
      if (TextUtils.isEmpty(OkLoginTokenHelper.getToken(activity.getApplicationContext()))) {
         (new OkLoginDialog(activity, new LoginCallback(activity, echo))).show();
      } else {
         // Unlike the login dialog, the switch-account dialog gets no show() call here.
         new OkSwitchAccountDialog(activity, new LoginCallback(activity, echo));
      }
   }

   private void rebateUpData(Activity activity, OkRoleEntity entity) {
      OkLogger.d("init rebate is call");
      // The rebate upload starts only when metadata enables rebate and RebateSwitch has not yet
      // recorded an upload.
      if (MetadataHelper.isRebateEnable(activity)) {
         if (!RebateSwitch.getInstance().isRebateUploaded()) {
            new RebateTask(new RebateRequester(activity), null);
         }
      }
   }

   /**
    * Shared by the three role events. It attaches the logged-in user's id when one exists, then
    * uploads the entity, caches it, inserts it into the local role database and tries the rebate
    * upload, all with the activity that init stored in Holder.
    */
   private void sendRoleInfoData(OkRoleEntity entity) {
      if (DataCacheHandler.hasLoginUser()) {
         entity.setUserId(DataCacheHandler.getUserId());
      }
      // The activity comes from Holder, not from a parameter, so role calls belong after init.
      new RoleDataUploader(null, new RoleInfoRequest(Holder.getInstance().getActivity(), entity));
      DataCacheHandler.saveRoleInfo(entity);
      OkUserInfoDbHelper.getInstance().insertRole(entity);
      rebateUpData(Holder.getInstance().getActivity(), entity);
   }

   public void getH5Url(Activity activity, OkCallBackEcho<String> echo) {
      OkLogger.d("getH5Url is call");
      // The activity is stored only when none has been set yet; an activity already set by init is
      // kept.
      if (Holder.getInstance().getActivity() == null) {
         Holder.getInstance().setActivity(activity);
      }
      new H5UrlRequest(activity, echo);
   }

   public void handleIntent(Intent intent) {
      OkLogger.d("handleIntent is call");
      // The activity passed along is the one held by Holder, not one from the caller.
      OkQiyuSdk.getInstance().onNewIntent(intent, Holder.getInstance().getActivity());
   }

   public void init(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo) {
      Holder.getInstance().setActivity(activity);
      initOk(activity, entity, echo);
   }

   public void logOut(Context context, OkCallBackEcho<Void> echo) {
      OkLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());
      // Cached user data is cleared and success is reported at once, so echo must not be null.
      DataCacheHandler.clearUserData();
      echo.onSuccess(null);
   }

   public void loginWithUI(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
      OkLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
      this.login(activity, echo);
   }

   /**
    * This hook and the lifecycle hooks below only log and change no state.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      OkLogger.d("onActivityResult is call");
   }

   public void onCreate(Activity activity) {
      OkLogger.d("onCreate is call");
   }

   public void onDestroy(Activity activity) {
      OkLogger.d("onDestroy is call");
   }

   public void onPause(Activity activity) {
      OkLogger.d("onPause is call");
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      OkLogger.d("onRequestPermissionsResult is call");
   }

   public void onRestart(Activity activity) {
      OkLogger.d("onRestart is call");
   }

   public void onResume(Activity activity) {
      OkLogger.d("onResume is call");
   }

   public void onStart(Activity activity) {
      OkLogger.d("onStart is call");
   }

   public void onStop(Activity activity) {
      OkLogger.d("onStop is call");
   }

   public void openCustomerService(Activity activity) {
      OkLogger.d("openCustomerService is call");
      ActivityNavigator.openCustomerService(activity);
   }

   public void openUserCenter(Activity activity) {
      OkLogger.d("openUserCenter is call");
      ActivityNavigator.openUserCenter(activity);
   }

   public void pay(Activity activity, OkPayEntity entity, OkCallBackEcho echo) {
      OkLogger.d("pay() is called in the thread = " + Thread.currentThread().getId());
      // An invalid entity is only logged and no pay dialog opens. A valid one refreshes the
      // session token first, then opens the web pay dialog.
      if (!entity.isValid()) {
         OkLogger.e("okPayEntity is not valid");
      } else {
         LoginSession.refreshToken();
         (new OkPayWebViewDialog(activity, entity, echo)).show();
      }
   }

   public void registerLogout(Context context, OkCallBackEcho<Void> echo) {
      OkLogger.d("setLogoutListener() is called");
      // echo is stored in DataCacheHandler as the logout listener; the context argument is not
      // read.
      DataCacheHandler.setLogoutListener(echo);
   }

   public void sendRoleCreateData(OkRoleEntity entity) {
      OkLogger.d("sendRoleCreateData is call");
      // The type tag is the only difference between the three role events, and level updates send
      // the same login tag as role login.
      entity.setType("create");
      sendRoleInfoData(entity);
   }

   public void sendRoleLevelUpdateData(OkRoleEntity entity) {
      OkLogger.d("sendRoleLevelUpdateData is call");
      entity.setType("login");
      sendRoleInfoData(entity);
   }

   public void sendRoleLoginData(OkRoleEntity entity) {
      OkLogger.d("sendRoleLoginData is call");
      entity.setType("login");
      sendRoleInfoData(entity);
   }

   /**
    * The message comes from the string resource named ok_dialog_exit_game, and ExitListener
    * decides what each button does.
    */
   public void showExitGameDialog(Activity activity) {
      (new OkInfoDialog(activity, activity.getResources().getString(ResourceFinder.getStringId(activity, "ok_dialog_exit_game")), new ExitListener(activity))).show();
   }

   /**
    * OAID 的异步结果（可能在工作线程）：回到主线程交给 OaidSaver 保存，再上报激活
    */
   private static class OaidListener implements IIdentifierListener {
      final Activity activity;

      OaidListener(Activity activity) {
         this.activity = activity;
      }

      @Override
      public void OnSupport(final boolean isSupport, final IdSupplier supplier) {
         new Handler(Looper.getMainLooper()).post(() -> {
            new OaidSaver(this).OnSupport(isSupport, supplier);
            // This is the activation that the asynchronous branch of getOaIdAndActivate leaves
            // out.
            ActivateFlagHandler.activate();
         });
      }
   }

   /**
    * Saves the OAID under the listener's activity and then shuts the supplier down. A null
    * supplier saves nothing, but OaidListener still activates afterwards.
    */
   private static class OaidSaver implements IIdentifierListener {
      final OaidListener listener;

      OaidSaver(OaidListener listener) {
         this.listener = listener;
      }

      public void OnSupport(boolean isSupport, IdSupplier supplier) {
         OkLogger.d(" 000000000  " + (supplier == null ? null : supplier.getOAID()));
         if (supplier != null) {
            SharedPreferenceUtil.saveOaId(this.listener.activity, supplier.getOAID());
            supplier.shutDown();
         }

      }
   }

   /**
    * The login callback of both the login dialog and the switch-account dialog. Success stores the
    * token and user, queries the real-name state (state 0 queues the real-name dialog), then asks about
    * a forced update, which ForceUpdateCallback finishes. Any failure, a user cancel included, calls echo.onFail().
    */
   private static class LoginCallback implements OkCallback<ResponseLoginData>, OkCallBackEcho<ResponseLoginData> {
      final Activity activity;

      final OkCallBackEcho<ResponseLoginData> echo;

      LoginCallback(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
         this.activity = activity;
         this.echo = echo;
      }

      @Override
      public void onSuccess(ResponseLoginData data) {
         // The token and user are persisted and cached first; the real-name query and the
         // force-update check start only after this.
         OkLoginTokenHelper.saveOrUpdateToken(activity, data.getToken());
         SharedPreferenceUtil.saveLoginUser(activity, data.getUid(), data.getUserName());
         DataCacheHandler.saveLoginData(data);
         LoginSession.setToken(data.getToken());
         RealnameGate gate = new RealnameGate(activity,
               () -> new OkIsForceUpdatePresenter(activity, new ForceUpdateCallback(this, data)).doIsneedUpdate());
         // The shared real-name dialog instance is attached before the query starts, so the
         // presenter has it ready when the answer arrives.
         gate.attachDialog(OkRealNameDialog.getInstance());
         gate.doQueryRealnameState(OkQueryRealnameStatePresent.QUERY_REALNAME_STATE_TASK, "", "");
      }

      @Override
      public void onFail(OkError error) {
         // Error details are dropped; the game only receives onFail.
         onFail();
      }

      @Override
      public void onFail() {
         echo.onFail();
      }

      /**
       * The real-name query after login. The next step runs once its answer (or failure) is handled, so
       * the real-name dialog is queued before the update and bind dialogs.
       */
      private static class RealnameGate extends OkQueryRealnameStatePresent {
         /**
          * Runs after the parent presenter has handled the response, on success and failure alike,
          * so the force-update check runs whatever the real-name answer is.
          */
         private final Runnable next;

         RealnameGate(Activity activity, Runnable next) {
            super(activity);
            this.next = next;
         }

         @Override
         public void onModelSuccess(ResponseData response) {
            super.onModelSuccess(response);
            next.run();
         }

         @Override
         public void onModelFail(OkError error) {
            super.onModelFail(error);
            next.run();
         }
      }
   }

   /**
    * false completes login, possibly queuing a bind prompt, and shows the queued dialogs; true shows
    * queued dialogs and does not call echo.
    */
   private static class ForceUpdateCallback implements OkCallback<Boolean> {
      final LoginCallback loginCallback;

      final ResponseLoginData loginData;

      ForceUpdateCallback(LoginCallback loginCallback, ResponseLoginData loginData) {
         this.loginCallback = loginCallback;
         this.loginData = loginData;
      }

      @Override
      public void onFail(OkError error) {
         // A failed update check cannot be skipped: the dialog is neither cancelable nor dismissed
         // by outside taps, and its only button exits the game process.
         AlertDialog.Builder builder = new AlertDialog.Builder(this.loginCallback.activity);
         builder.setMessage("网络异常，请检查网络再次尝试。");
         builder.setTitle("提示");
         builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               OkAppUtil.exitGameProcess(ForceUpdateCallback.this.loginCallback.activity);
            }
         });
         AlertDialog dialog = builder.create();
         dialog.setCanceledOnTouchOutside(false);
         dialog.setCancelable(false);
         dialog.show();
      }

      @Override
      public void onSuccess(Boolean result) {
         if (!result) {
            // The bind prompt is queued only when a bind warning is due and the login data has no
            // phone. A stored username hides the password field, and the current time is recorded
            // as the popup time before queuing.
            if (SharedPreferenceUtil.isBindWarn(this.loginCallback.activity) && TextUtils.isEmpty(this.loginData.getPhone())) {
               OkBindDialog bindDialog = new OkBindDialog(this.loginCallback.activity, null);
               if (!TextUtils.isEmpty(SharedPreferenceUtil.getUsername(this.loginCallback.activity))) {
                  bindDialog.setEditPasswordGone();
               }

               SharedPreferenceUtil.setBindWarnPopupTime(this.loginCallback.activity, System.currentTimeMillis());
               DialogManager.getInstance().addDialog(bindDialog);
            }
            // Queued dialogs, the real-name one included, are shown before echo.onSuccess, so the
            // game learns of the login with those dialogs already up.
            DialogManager.getInstance().showDialogs();

            this.loginCallback.echo.onSuccess(this.loginData);
         } else {
            DialogManager.getInstance().showDialogs();
         }

      }
   }

   /**
    * Holds the activity, pay entity and callback that YsdkPayDialogOpener opens the YSDK pay dialog with.
    */
   private static class YsdkPayHolder {
      final Activity activity;

      final OkPayEntity payEntity;

      final OkCallBackEcho payEcho;

      YsdkPayHolder(Activity activity, OkPayEntity payEntity, OkCallBackEcho payEcho) {
         this.activity = activity;
         this.payEntity = payEntity;
         this.payEcho = payEcho;
      }
   }

   /**
    * Opens the pay dialog with the holder's activity, entity and callback.
    */
   private static class YsdkPayDialogOpener implements Runnable {
      final YsdkPayHolder holder;

      YsdkPayDialogOpener(YsdkPayHolder holder) {
         this.holder = holder;
      }

      @Override
      public void run() {
         (new OkYsdkPayDialog(this.holder.activity, this.holder.payEntity, this.holder.payEcho)).show();
      }
   }

   /**
    * Exit dialog listener: cancel does nothing and leaves the game running, while confirm exits
    * the game process.
    */
   private static class ExitListener implements OkExitDialog.ExitDialogListener {
      final Activity activity;

      ExitListener(Activity activity) {
         this.activity = activity;
      }

      @Override
      public void onCancel(View view) {
      }

      @Override
      public void onClick(View view) {
         OkAppUtil.exitGameProcess(this.activity);
      }
   }
}
