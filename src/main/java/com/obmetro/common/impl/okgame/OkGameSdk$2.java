package com.obmetro.common.impl.okgame;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog, so the game keeps running.
 */
class OkGameSdk$2 implements DialogInterface.OnClickListener {
   final OkGameSdk this$0;

   OkGameSdk$2(OkGameSdk sdk) {
      this.this$0 = sdk;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
