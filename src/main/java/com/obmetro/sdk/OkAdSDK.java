/*
 * Wraps ad setup, video caching, playback and tracking for the game. init creates the tracker
 * adDot at once and starts an AdInitializer. When the ad list arrives, its callback builds the
 * video proxy cache and the ad manager, and only then does isInitialized hold. loadAd prefetches
 * an ad's video through the proxy on a background thread, and isAdReady asks the proxy whether
 * that video is fully cached. showAd reports a show event and plays the video in a dialog through
 * the proxy URL, so cached bytes are served locally. logAd forwards game-supplied query strings to
 * the tracker.
 */
package com.obmetro.sdk;

import android.app.Activity;

import com.danikula.videocache.HttpProxyCacheServer;
import com.obmetro.sdk.ad.api.AdInfo;
import com.obmetro.sdk.ad.data.manager.AdManager;
import com.obmetro.sdk.ad.init.AdInitializer;
import com.obmetro.sdk.ad.dialog.VideoAdDialog;
import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.addot.OkAdDot;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.QueryStringBuilder;
import com.obmetro.sdk.utils.ToastUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class OkAdSDK {
   /**
    * Query-string prefix of the tracking events; showAd and logAd write the same text inline
    * rather than reading this constant.
    */
   public static final String adStatePrefix = "OkAdSDK&ad_state=";
   /**
    * Set together with proxyServer by AdInitCallback.onSuccess. Both must be non-null before any
    * ad call does real work.
    */
   AdManager adManager;
   OkAdDot adDot;
   HttpProxyCacheServer proxyServer;
   private final String tag = "OkAdSDK";

   private void playAdVideo(Activity activity, AdInfo adInfo, OkCallBackEcho<String> echo) {
      this.log("开始播放视频: " + adInfo);
      (new VideoAdDialog(activity, this.proxyServer.getProxyUrl(adInfo.getVideoUrl()), adInfo, this.adDot, echo)).play();
   }

   private void initAd(Activity activity, OkCallBackEcho<Void> echo) {
      // The tracker is created before the asynchronous initializer starts, so logAd works from
      // this point even if ad init later fails.
      this.adDot = new OkAdDot(activity, true);
      this.log("OkAdSDK init is call");
      new AdInitializer(activity, new AdInitCallback(this, activity, echo));
   }

   private void cacheVideo(AdInfo adInfo) {
      this.log("cacheVideo is call ");
      this.log("开始缓存视频: " + adInfo);
      String proxyUrl = this.proxyServer.getProxyUrl(adInfo.getVideoUrl());
      // A download thread starts only when the proxy holds no complete cached copy of the original
      // URL.
      if (!this.proxyServer.isCached(adInfo.getVideoUrl())) {
         (new Thread(new VideoCacheTask(proxyUrl))).start();
      }
   }

   private void log(String message) {
      OkLogger.d("OkAdSDK : " + message);
   }

   private boolean isInitialized() {
      return this.proxyServer != null && this.adManager != null;
   }

   public void init(Activity activity, OkCallBackEcho<Void> echo) {
      this.initAd(activity, echo);
   }

   /**
    * Returns false before init succeeds; afterwards the answer depends only on whether the proxy's
    * cache holds the whole video.
    */
   public boolean isAdReady(String adId) {
      if (!this.isInitialized()) {
         return false;
      } else {
         return this.proxyServer.isCached(this.adManager.getAdInfo(adId).getVideoUrl());
      }
   }

   public void loadAd(String adId) {
      if (this.isInitialized()) {
         this.cacheVideo(this.adManager.getAdInfo(adId));
      }

   }

   public void logAd(String params) {
      if (this.adDot == null) {
         OkLogger.e("logAd Fail" + params);
      } else {
         this.adDot.executeTask("OkAdSDK&ad_state=gameAd&" + params);
      }
   }

   public void showAd(Activity activity, String adId, OkCallBackEcho<String> echo) {
      this.log("showAd is call ");
      if (this.isInitialized()) {
         AdInfo adInfo = this.adManager.getAdInfo(adId);
         this.adDot.executeTask("OkAdSDK&ad_state=showAdOk&ad_adid=" + adInfo.getAdId() + "&ad_node=" + adInfo.getNode());
         this.playAdVideo(activity, adInfo, echo);
      } else {
         this.log("还没初始化成功，showAd不能调用");
         // Before init succeeds, echo receives onSuccess carrying the error text rather than a
         // failure call, and a toast shows the same text.
         if (echo != null) {
            echo.onSuccess("还没初始化成功，showAd不能调用");
         }

         ToastUtil.showRawMsg(activity, "还没初始化成功，showAd不能调用");
      }

   }

   /**
    * 缓存视频：把代理地址完整读一遍，代理就把原视频存进缓存
    */
   private static class VideoCacheTask implements Runnable {
      final String proxyUrl;

      VideoCacheTask(String proxyUrl) {
         this.proxyUrl = proxyUrl;
      }

      @Override
      public void run() {
         HttpURLConnection conn = null;
         InputStream in = null;
         try {
            // The proxy URL points at the local proxy server, so this request passes through it
            // instead of going straight to the remote host.
            conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            while (in.read(buffer) > 0) {
               // 只读不存，视频由代理保存
            }
            OkLogger.d("OkAdSDK : 视频缓存完成 " + proxyUrl);
         } catch (Exception e) {
            // Failures are only logged; the video stays uncached and isAdReady keeps returning
            // false for it.
            OkLogger.e("OkAdSDK : 视频缓存失败 " + proxyUrl + " " + e);
         } finally {
            QueryStringBuilder.closeQuietly(in);
            if (conn != null) {
               conn.disconnect();
            }
         }
      }
   }

   /**
    * 广告初始化的回调：拿到广告列表后建好视频代理和广告管理，再通知游戏
    */
   private static class AdInitCallback implements OkCallBackEcho<List<AdInfo>> {
      final OkAdSDK sdk;

      final Activity activity;

      final OkCallBackEcho<Void> echo;

      AdInitCallback(OkAdSDK sdk, Activity activity, OkCallBackEcho<Void> echo) {
         this.sdk = sdk;
         this.activity = activity;
         this.echo = echo;
      }

      @Override
      public void onSuccess(List<AdInfo> adList) {
         // Both fields are assigned before echo fires, so the game may call loadAd or showAd from
         // inside its success callback.
         this.sdk.proxyServer = new HttpProxyCacheServer(this.activity.getApplicationContext());
         this.sdk.adManager = new AdManager(adList);
         if (this.echo != null) {
            this.echo.onSuccess(null);
         }
      }

      @Override
      public void onFail() {
         // On failure proxyServer and adManager stay null, so loadAd and isAdReady do nothing and
         // showAd keeps showing the not-initialized message.
         if (this.echo != null) {
            this.echo.onFail();
         }
      }
   }
}
