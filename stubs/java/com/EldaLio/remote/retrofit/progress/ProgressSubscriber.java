// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.retrofit.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import rx.Subscriber;

/**
 * 请求的订阅者：可显示进度框，结果在主线程交给监听
 */
public class ProgressSubscriber<T> extends Subscriber<T> {

    private final boolean showProgress;
    private final Context context;
    private final SubscriberOnNextListener<T> listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public ProgressSubscriber(boolean showProgress, Context context, SubscriberOnNextListener<T> listener) {
        this.showProgress = showProgress;
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onStart() {
        if (showProgress && context instanceof Activity) {
            mainHandler.post(() -> {
                progressDialog = ProgressDialog.show(context, null, "请稍候...", true, false);
            });
        }
    }

    @Override
    public void onNext(final T t) {
        mainHandler.post(() -> listener.onNext(t));
    }

    @Override
    public void onCompleted() {
        mainHandler.post(this::dismissProgress);
    }

    @Override
    public void onError(Throwable e) {
        final String msg = e instanceof IOException ? "网络异常，请检查网络" : e.getMessage();
        mainHandler.post(() -> {
            dismissProgress();
            listener.onError(msg);
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
