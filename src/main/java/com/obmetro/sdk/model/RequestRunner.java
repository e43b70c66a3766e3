/*
 * Runs model requests over HttpURLConnection on a shared pool of daemon threads and posts the
 * outcome to the main thread. start maps the URL through MetadataHelper, and send does the HTTP
 * exchange. The body is parsed twice with Gson: first as ResponseData to read code and msg, then
 * as the caller's type. cancel sets a flag that the posted callback checks, so a cancelled request
 * never reaches its callback.
 */
package com.obmetro.sdk.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.BaseRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.QueryStringBuilder;
import com.obmetro.sdk.utils.helper.MetadataHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 所有 Model 的网络请求：在后台线程发送，结果回到主线程。
 * 网络失败为 -3000；应答 code 不为 0 时为该 code 与 msg；否则按应答类解析。
 */
public class RequestRunner {

    public interface Callback {
        void onSuccess(ResponseData response);

        void onFail(OkError error);
    }

    /**
     * The cached pool reuses idle threads, and daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ok-request");
        t.setDaemon(true);
        return t;
    });

    private Future<?> future;
    /**
     * Written on one thread and read on another, hence volatile; finished is set on the main
     * thread just before the callback.
     */
    private volatile boolean cancelled;
    private volatile boolean finished;

    public void start(final BaseRequest request, final String requestData,
                      final Class<? extends ResponseData> type, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Reset so a runner can be reused; a new start replaces future, so cancel then acts only
        // on the newest request.
        cancelled = false;
        finished = false;
        final String url = MetadataHelper.mapUrl(request.getContext(), request.getRequestUrl());
        final String method = request.getRequestMethod();
        future = EXECUTOR.submit(() -> {
            ResponseData response = null;
            OkError error = null;
            try {
                String body = send(url, method, requestData);
                // An empty body makes Gson return null, which becomes the -3000 "empty response"
                // error; malformed JSON throws and ends in the catch below.
                ResponseData head = new Gson().fromJson(body, ResponseData.class);
                if (head == null) {
                    error = new OkError(-3000, "empty response");
                } else if (head.getCode() != 0) {
                    error = new OkError(head.getCode(), head.getMsg());
                } else {
                    response = new Gson().fromJson(body, type);
                }
            } catch (Exception e) {
                OkLogger.e("request " + url + " failed: " + e);
                error = new OkError(-3000, "网络异常");
            }
            final ResponseData result = response;
            final OkError fail = error;
            main.post(() -> {
                // A cancel that lands after the work finished but before this runs still
                // suppresses the callback.
                if (cancelled) {
                    return;
                }
                finished = true;
                if (callback == null) {
                    return;
                }
                if (fail != null) {
                    callback.onFail(fail);
                } else {
                    callback.onSuccess(result);
                }
            });
        });
    }

    /**
     * 取消仍在进行的请求；返回是否真的取消了
     */
    public boolean cancel() {
        // Returns false when nothing was started, when the callback has already run, or when
        // cancel was already called.
        if (future == null || finished || cancelled) {
            return false;
        }
        cancelled = true;
        // Interrupts the worker if it is still running; if the result is already posted, the
        // cancelled flag alone stops delivery.
        future.cancel(true);
        return true;
    }

    static String send(String url, String method, String requestData) throws Exception {
        boolean get = "GET".equalsIgnoreCase(method);
        // For GET the data goes into the query, so a base URL with data "a=1" becomes base URL
        // plus "?a=1"; null or empty data leaves the URL unchanged.
        String target = get && requestData != null && !requestData.isEmpty() ? url + "?" + requestData : url;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        InputStream in = null;
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any method other than GET, in any letter case, is sent as POST with a form-encoded
            // body, and null data sends an empty body.
            conn.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write((requestData == null ? "" : requestData).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs whether reading succeeded or threw, so the connection is released on both
            // paths.
            QueryStringBuilder.closeQuietly(in);
            conn.disconnect();
        }
    }
}
