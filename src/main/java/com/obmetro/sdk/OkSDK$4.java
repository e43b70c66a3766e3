package com.obmetro.sdk;

import android.app.Activity;
import android.view.View;

import com.obmetro.sdk.dialog.OkExitDialog;
import com.obmetro.sdk.utils.OkAppUtil;

/**
 * Cancel does nothing, so play continues; confirm ends the game process.
 */
class OkSDK$4 implements OkExitDialog.ExitDialogListener {
   final OkSDK this$0;

   final Activity activity;

   OkSDK$4(OkSDK sdk, Activity activity) {
      this.this$0 = sdk;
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
