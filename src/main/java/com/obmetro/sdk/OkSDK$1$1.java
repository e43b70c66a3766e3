package com.obmetro.sdk;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * Logs the OAID, null when there is no supplier, saves it and shuts the supplier down; isSupport
 * is not checked.
 */
class OkSDK$1$1 implements IIdentifierListener {
   final OkSDK$1 this$0;

   OkSDK$1$1(OkSDK$1 outer) {
      this.this$0 = outer;
   }

   public void OnSupport(boolean isSupport, IdSupplier supplier) {
      OkLogger.d(" 000000000  " + (supplier == null ? null : supplier.getOAID()));
      if (supplier != null) {
         SharedPreferenceUtil.saveOaId(this.this$0.activity, supplier.getOAID());
         // The supplier is shut down only after its OAID is saved.
         supplier.shutDown();
      }

   }
}
