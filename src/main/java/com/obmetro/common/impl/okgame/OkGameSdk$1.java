package com.obmetro.common.impl.okgame;

import android.app.Activity;
import android.content.DialogInterface;

import com.obmetro.sdk.utils.OkAppUtil;

/**
 * Confirm listener: dismisses the dialog first, then ends the game process through the held
 * activity.
 */
class OkGameSdk$1 implements DialogInterface.OnClickListener {
   final OkGameSdk this$0;

   final Activity activity;

   OkGameSdk$1(OkGameSdk sdk, Activity activity) {
      this.this$0 = sdk;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      OkAppUtil.exitGameProcess(this.activity);
   }
}
