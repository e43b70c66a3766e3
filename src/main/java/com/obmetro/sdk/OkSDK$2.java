package com.obmetro.sdk;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.present.forceupdate.OkIsForceUpdatePresenter;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.utils.OkLoginTokenHelper;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * The login callback of both the login dialog and the switch-account dialog. Success stores the
 * token and user, queries the real-name state (state 0 queues the real-name dialog), then asks about
 * a forced update, which OkSDK$2$1 finishes. Any failure, a user cancel included, calls echo.onFail().
 */
class OkSDK$2 implements OkCallback<ResponseLoginData>, OkCallBackEcho<ResponseLoginData> {
   final OkSDK this$0;

   final Activity activity;

   final OkCallBackEcho<ResponseLoginData> echo;

   OkSDK$2(OkSDK outer, Activity activity, OkCallBackEcho<ResponseLoginData> echo) {
      this.this$0 = outer;
      this.activity = activity;
      this.echo = echo;
   }

   @Override
   public void onSuccess(ResponseLoginData data) {
      OkLoginTokenHelper.saveOrUpdateToken2(activity, data.getToken());
      SharedPreferenceUtil.saveLoginUser(activity, data.getUid(), data.getUserName());
      DataCacheHandler.saveLoginData(data);
      LoginSession.setToken(data.getToken());
      RealnameGate gate = new RealnameGate(activity,
            () -> new OkIsForceUpdatePresenter(activity, new OkSDK$2$1(this, data)).doIsneedUpdate());
      gate.attachDialog(OkRealNameDialog.getInstance());
      gate.doQueryRealnameState(OkQueryRealnameStatePresent.QUERY_REALNAME_STATE_TASK, "", "");
   }

   @Override
   public void onFail(OkError error) {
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
