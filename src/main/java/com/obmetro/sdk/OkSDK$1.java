package com.obmetro.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.obmetro.sdk.handler.ActivateFlagHandler;

/**
 * OAID 的异步结果（可能在工作线程）：回到主线程交给 OkSDK$1$1 保存，再上报激活
 */
class OkSDK$1 implements IIdentifierListener {
   final OkSDK this$0;

   final Activity activity;

   OkSDK$1(OkSDK sdk, Activity activity) {
      this.this$0 = sdk;
      this.activity = activity;
   }

   @Override
   public void OnSupport(final boolean isSupport, final IdSupplier supplier) {
      new Handler(Looper.getMainLooper()).post(() -> {
         new OkSDK$1$1(this).OnSupport(isSupport, supplier);
         ActivateFlagHandler.activate();
      });
   }
}
