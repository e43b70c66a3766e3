package com.obmetro.sdk;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.OkPayEntity;

/**
 * Holds the activity, pay entity and callback that OkSDK$3$1 opens the YSDK pay dialog with.
 */
class OkSDK$3 {
   final OkSDK this$0;

   final Activity activity;

   final OkPayEntity payEntity;

   final OkCallBackEcho payEcho;

   OkSDK$3(OkSDK sdk, Activity activity, OkPayEntity payEntity, OkCallBackEcho payEcho) {
      this.this$0 = sdk;
      this.activity = activity;
      this.payEntity = payEntity;
      this.payEcho = payEcho;
   }
}
