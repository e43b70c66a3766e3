/*
 * Runs the init data cache request as soon as it is constructed and reports the outcome to the
 * OkCallBackEcho. An anonymous DataCachePresent captures the DataCacheResponse, and its OkCallback
 * then calls onDataCached. onDataCached saves the bind warning flag, shows a broadcast if one was
 * sent and calls echo.onSuccess. A failed request calls echo.onFail with no error details.
 */
package com.obmetro.sdk.present.init;

import android.app.Activity;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkGameBroadcastDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.DataCacheRequest;
import com.obmetro.sdk.entity.response.DataCacheResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.datacache.DataCacheModel;
import com.obmetro.sdk.present.datacache.DataCachePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 * 初始化的请求：数据缓存（DataCachePresent 缓存到 DataCacheHandler），再保存绑定提醒开关、
 * 有公告时弹出公告，最后回调成功；请求失败回调 onFail
 */
public class InitPresenter {

    private final Activity activity;
    private final OkCallBackEcho<Void> echo;
    private DataCacheResponse dataCache;

    public InitPresenter(Activity activity, OkCallBackEcho<Void> echo) {
        this.activity = activity;
        this.echo = echo;
        requestDataCache();
    }

    private void requestDataCache() {
        DataCachePresent present = new DataCachePresent(activity, new OkCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                onDataCached();
            }

            @Override
            public void onFail(OkError error) {
                OkLogger.e("init data cache failed: " + error);
                echo.onFail();
            }
        }) {
            @Override
            public void onModelSuccess(ResponseData response) {
                // The cast holds because DataCacheModel parses replies as DataCacheResponse; it is
                // stored before super is called, so dataCache is set whenever onDataCached runs.
                dataCache = (DataCacheResponse) response;
                super.onModelSuccess(response);
            }
        };
        new DataCacheModel(present, new DataCacheRequest(activity)).executeTask();
    }

    private void onDataCached() {
        SharedPreferenceUtil.setBindWarn(activity, dataCache.isBindWarn());
        // The broadcast dialog is shown only when both its id and its HTML are non-empty; the bind
        // flag above is saved in either case.
        if (!TextUtils.isEmpty(dataCache.getBroadcastId()) && !TextUtils.isEmpty(dataCache.getBroadcastHtml())) {
            new OkGameBroadcastDialog(activity, dataCache.getBroadcastHtml(), dataCache.getBroadcastId()).show();
        }
        // Called right after show(), without waiting for the broadcast dialog to close.
        echo.onSuccess(null);
    }
}
