package com.obmetro.sdk;

import android.app.Activity;

import com.danikula.videocache.HttpProxyCacheServer;
import com.obmetro.sdk.ad.api.AdInfo;
import com.obmetro.sdk.ad.data.manager.AdManager;
import com.obmetro.sdk.callback.OkCallBackEcho;

import java.util.List;

/**
 * 广告初始化的回调：拿到广告列表后建好视频代理和广告管理，再通知游戏
 */
class OkAdSDK$2 implements OkCallBackEcho<List<AdInfo>> {
    final OkAdSDK this$0;

    final Activity activity;

    final OkCallBackEcho<Void> echo;

    OkAdSDK$2(OkAdSDK sdk, Activity activity, OkCallBackEcho<Void> echo) {
        this.this$0 = sdk;
        this.activity = activity;
        this.echo = echo;
    }

    @Override
    public void onSuccess(List<AdInfo> adList) {
        this.this$0.proxyServer = new HttpProxyCacheServer(this.activity.getApplicationContext());
        this.this$0.adManager = new AdManager(adList);
        if (this.echo != null) {
            this.echo.onSuccess(null);
        }
    }

    @Override
    public void onFail() {
        if (this.echo != null) {
            this.echo.onFail();
        }
    }
}
