package com.obmetro.sdk;

import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.QueryStringBuilder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 缓存视频：把代理地址完整读一遍，代理就把原视频存进缓存
 */
class OkAdSDK$1 implements Runnable {
    final OkAdSDK this$0;

    final String proxyUrl;

    OkAdSDK$1(OkAdSDK sdk, String proxyUrl) {
        this.this$0 = sdk;
        this.proxyUrl = proxyUrl;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            while (in.read(buffer) > 0) {
                // 只读不存，视频由代理保存
            }
            OkLogger.d("OkAdSDK : 视频缓存完成 " + proxyUrl);
        } catch (Exception e) {
            OkLogger.e("OkAdSDK : 视频缓存失败 " + proxyUrl + " " + e);
        } finally {
            QueryStringBuilder.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
