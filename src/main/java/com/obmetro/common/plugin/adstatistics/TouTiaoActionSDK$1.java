package com.obmetro.common.plugin.adstatistics;

import android.util.Log;

import com.bytedance.applog.ILogger;

/**
 * Sends library log messages to logcat under tag ok_sdk_cn; only the message text is written.
 */
class TouTiaoActionSDK$1 implements ILogger {
   final TouTiaoActionSDK this$0;

   TouTiaoActionSDK$1(TouTiaoActionSDK sdk) {
      this.this$0 = sdk;
   }

   public void log(String message, Throwable throwable) {
      Log.d("ok_sdk_cn", "Tou_Tiao : " + message);
   }
}
