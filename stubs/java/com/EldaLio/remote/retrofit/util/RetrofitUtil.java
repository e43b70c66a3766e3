// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.retrofit.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 渠道接口：地址取自 AndroidManifest 的 OK_GATEWAY_URL，应答 code 不为 0 时按错误交给订阅者
 */
public class RetrofitUtil {

    private static final RetrofitUtil INSTANCE = new RetrofitUtil();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    interface FuseApi {
        @POST("v2/fuse/login")
        Observable<String> fuseLogin(@Body RequestBody data);
    }

    public static RetrofitUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 融合登录：data 为 TransformUtil 签好名的表单数据
     */
    public Subscription fuseLogin(String data, ProgressSubscriber<String> subscriber) {
        return api(subscriber.getContext()).fuseLogin(RequestBody.create(FORM, data))
                .map(RetrofitUtil::checkCode)
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    private static String checkCode(String answer) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        int code = json.has("code") ? json.get("code").getAsInt() : -1;
        if (code != 0) {
            throw new IllegalStateException(json.has("msg") ? json.get("msg").getAsString() : "code " + code);
        }
        return answer;
    }

    private static FuseApi api(Context context) {
        String base = gatewayUrl(context);
        return new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(FuseApi.class);
    }

    private static String gatewayUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : String.valueOf(metaData.get("OK_GATEWAY_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
