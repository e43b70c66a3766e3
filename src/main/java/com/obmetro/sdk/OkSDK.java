package com.obmetro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.dialog.OkInfoDialog;
import com.obmetro.sdk.dialog.OkLoginDialog;
import com.obmetro.sdk.dialog.OkPayWebViewDialog;
import com.obmetro.sdk.dialog.OkSwitchAccountDialog;
import com.obmetro.sdk.entity.OkInitEntity;
import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.rebate.RebateSwitch;
import com.obmetro.sdk.entity.rebate.request.RebateRequester;
import com.obmetro.sdk.entity.request.RoleInfoRequest;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.h5.request.H5UrlRequest;
import com.obmetro.sdk.handler.ActivateFlagHandler;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.SdkHandlerManager;
import com.obmetro.sdk.model.RoleDataUploader;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.model.rebate.RebateTask;
import com.obmetro.sdk.plugin.OkQiyuSdk;
import com.obmetro.sdk.present.init.InitPresenter;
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
    * activate runs only when OAID is disabled or InitSdk returns a non-async code. With a cached
    * OAID or the async code, the method returns before it.
    */
   private void getOaIdAndActivate(Activity activity) {
      OkLogger.d("getOaId is call");
      if (MetadataHelper.isOaidEnable(activity)) {
         // A cached OAID skips the identifier SDK entirely.
         if (!TextUtils.isEmpty(SharedPreferenceUtil.getOaId(activity))) {
            OkLogger.d("OaId  ===> " + SharedPreferenceUtil.getOaId(activity));
            return;
         }

         // Each result code is logged by its meaning. The async code returns early because the
         // OAID arrives later in the callback, possibly on a worker thread.
         int result = MdidSdkHelper.InitSdk(activity, true, new OkSDK$1(this, activity));
         if (result == 1008612) {
            OkLogger.e("不支持的设备");
         } else if (result == 1008613) {
            OkLogger.e("加配置文件出错");
         } else if (result == 1008611) {
            OkLogger.e("不支持的设备厂商");
         } else if (result == 1008614) {
            OkLogger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            return;
         } else if (result == 1008615) {
            OkLogger.e("反射调用出错");
         }
      } else {
         OkLogger.d("getOaId no need");
      }
      ActivateFlagHandler.activate();
   }

   /**
    * The debug flag is set first so every later log honours it. A stale token is cleared before
    * any step can read it.
    */
   private void initOk(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo) {
      OkLogger.setDebug(entity.isDebug());
      OkLogger.d("OkSDK init() is called");
      if (SharedPreferenceUtil.shouldClearToken(activity)) {
         OkLoginTokenHelper.clearToken2(activity);
      }
      // WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
      activity.getWindow().setFlags(16777216, 16777216);
      this.getOaIdAndActivate(activity);
      OkQiyuSdk.getInstance().init(activity);
      SdkHandlerManager.getInstance().init(activity);
      new InitPresenter(activity, echo);
   }

   /**
    * prepareLogin runs before the token check. With no stored token the login dialog opens,
    * otherwise the switch-account flow; both report through the login callback OkSDK$2.
    */
   private void login(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
      SharedPreferenceUtil.prepareLogin(activity);
      if (TextUtils.isEmpty(OkLoginTokenHelper.getToken2(activity.getApplicationContext()))) {
         (new OkLoginDialog(activity, new OkSDK$2(this, activity, echo))).show();
      } else {
         new OkSwitchAccountDialog(activity, new OkSDK$2(this, activity, echo));
      }
   }

   private void rebateUpData(Activity activity, OkRoleEntity entity) {
      OkLogger.d("init rebate is call");
      // Uploads only when metadata enables rebates and the upload flag is still unset.
      if (MetadataHelper.isRebateEnable(activity)) {
         if (!RebateSwitch.getInstance().isRebateUploaded()) {
            new RebateTask(new RebateRequester(activity), null);
         }
      }
   }

   /**
    * Adds the user id only when someone is logged in, then uploads, caches and stores the role.
    * The held activity comes from init or getH5Url.
    */
   private void sendRoleInfoData(OkRoleEntity entity) {
      if (DataCacheHandler.hasLoginUser()) {
         entity.setUserId(DataCacheHandler.getUserId());
      }
      new RoleDataUploader(null, new RoleInfoRequest(Holder.getInstance().getActivity(), entity));
      DataCacheHandler.saveRoleInfo(entity);
      OkUserInfoDbHelper.getInstance().insertRole(entity);
      rebateUpData(Holder.getInstance().getActivity(), entity);
   }

   public void getH5Url(Activity activity, OkCallBackEcho<String> echo) {
      OkLogger.d("getH5Url is call");
      // An activity that is already held is kept; this one is used only when none is set.
      if (Holder.getInstance().getActivity() == null) {
         Holder.getInstance().setActivity(activity);
      }
      new H5UrlRequest(activity, echo);
   }

   public void handleIntent(Intent intent) {
      OkLogger.d("handleIntent is call");
      // Uses the held activity, not one passed in.
      OkQiyuSdk.getInstance().onNewIntent(intent, Holder.getInstance().getActivity());
   }

   public void init(Activity activity, OkInitEntity entity, OkCallBackEcho<Void> echo) {
      // The activity is held before initOk, so later calls without an activity parameter can reach
      // it.
      Holder.getInstance().setActivity(activity);
      initOk(activity, entity, echo);
   }

   public void logOut(Context context, OkCallBackEcho<Void> echo) {
      OkLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());
      // Clears user data and reports success at once; echo must not be null.
      DataCacheHandler.clearUserData();
      echo.onSuccess(null);
   }

   public void loginWithUI(Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
      OkLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
      this.login(activity, echo);
   }

   /**
    * These lifecycle hooks only log and change no state.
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
      // An invalid entity gets only an error log; echo is never called.
      if (!entity.isValid()) {
         OkLogger.e("okPayEntity is not valid");
      } else {
         // The token is refreshed before the pay dialog opens.
         LoginSession.refreshToken();
         (new OkPayWebViewDialog(activity, entity, echo)).show();
      }
   }

   public void registerLogout(Context context, OkCallBackEcho<Void> echo) {
      OkLogger.d("setLogoutListener() is called");
      DataCacheHandler.setLogoutListener(echo);
   }

   public void sendRoleCreateData(OkRoleEntity entity) {
      OkLogger.d("sendRoleCreateData is call");
      entity.setType("create");
      sendRoleInfoData(entity);
   }

   public void sendRoleLevelUpdateData(OkRoleEntity entity) {
      OkLogger.d("sendRoleLevelUpdateData is call");
      // Level updates go out with type "login", like role login; only creation differs.
      entity.setType("login");
      sendRoleInfoData(entity);
   }

   public void sendRoleLoginData(OkRoleEntity entity) {
      OkLogger.d("sendRoleLoginData is call");
      entity.setType("login");
      sendRoleInfoData(entity);
   }

   public void showExitGameDialog(Activity activity) {
      (new OkInfoDialog(activity, activity.getResources().getString(ResourceFinder.getStringId(activity, "ok_dialog_exit_game")), new OkSDK$4(this, activity))).show();
   }
}
