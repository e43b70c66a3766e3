package com.obmetro.sdk;

import com.obmetro.sdk.dialog.OkYsdkPayDialog;

/**
 * Opens the pay dialog with the outer object's activity, entity and callback.
 */
class OkSDK$3$1 implements Runnable {
   final OkSDK$3 this$1;

   OkSDK$3$1(OkSDK$3 outer) {
      this.this$1 = outer;
   }

   @Override
   public void run() {
      (new OkYsdkPayDialog(this.this$1.activity, this.this$1.payEntity, this.this$1.payEcho)).show();
   }
}
