package com.obmetro.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkBindDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.utils.OkAppUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * false completes login, possibly queuing a bind prompt, and shows the queued dialogs; true shows
 * queued dialogs and does not call echo.
 */
class OkSDK$2$1 implements OkCallback<Boolean> {
   final OkSDK$2 this$1;

   final ResponseLoginData loginData;

   OkSDK$2$1(OkSDK$2 outer, ResponseLoginData loginData) {
      this.this$1 = outer;
      this.loginData = loginData;
   }

   /**
    * Leaving is the only way out: the dialog ignores back and outside touches, and confirm exits
    * the process.
    */
   @Override
   public void onFail(OkError error) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.this$1.activity);
      builder.setMessage("网络异常，请检查网络再次尝试。");
      builder.setTitle("提示");
      builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            OkAppUtil.exitGameProcess(OkSDK$2$1.this.this$1.activity);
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
         // Prompts only when the warning is enabled and the account has no phone.
         if (SharedPreferenceUtil.isBindWarn(this.this$1.activity) && TextUtils.isEmpty(this.loginData.getPhone())) {
            OkBindDialog bindDialog = new OkBindDialog(this.this$1.activity, null);
            // A stored username hides the password field.
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getUsername(this.this$1.activity))) {
               bindDialog.setEditPasswordGone();
            }

            // The prompt time is stamped when it is queued, not when it is shown.
            SharedPreferenceUtil.setBindWarnPopupTime(this.this$1.activity, System.currentTimeMillis());
            DialogManager.getInstance().addDialog(bindDialog);
         }
         DialogManager.getInstance().showDialogs();

         // echo gets the login data whether or not a prompt was queued.
         this.this$1.echo.onSuccess(this.loginData);
      } else {
         DialogManager.getInstance().showDialogs();
      }

   }
}
