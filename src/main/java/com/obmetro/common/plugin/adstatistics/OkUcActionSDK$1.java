package com.obmetro.common.plugin.adstatistics;

import android.content.Context;

import com.gism.sdk.callback.onOaidGetCallback;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * Receives the OAID through the callback, logs it, and caches it in shared preferences for later
 * reads.
 */
class OkUcActionSDK$1 implements onOaidGetCallback {
   final OkUcActionSDK this$0;

   final Context context;

   OkUcActionSDK$1(OkUcActionSDK sdk, Context context) {
      this.this$0 = sdk;
      this.context = context;
   }

   @Override
   public void onOaidGet(String oaid) {
      this.this$0.LogD(" onOaidGet is called " + oaid);
      SharedPreferenceUtil.saveOaId(this.context, oaid);
   }
}
