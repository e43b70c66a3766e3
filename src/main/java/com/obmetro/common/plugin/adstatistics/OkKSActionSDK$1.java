package com.obmetro.common.plugin.adstatistics;

import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * Answers with the OAID cached in shared preferences, so it depends on an earlier save.
 */
class OkKSActionSDK$1 implements OAIDProxy {
   final OkKSActionSDK this$0;

   final Context context;

   OkKSActionSDK$1(OkKSActionSDK sdk, Context context) {
      this.this$0 = sdk;
      this.context = context;
   }

   @Override
   public String getOAID() {
      return SharedPreferenceUtil.getOaId(this.context);
   }
}
