/*
 * Sends the one-time login activation report. activate checks a boolean in its own private
 * SharedPreferences file and the user id cached in DataCacheHandler. It sends a
 * LoginActivateRequest only when the flag is unset and a user id exists. The flag is written only
 * on success, so a failed report is repeated on a later call.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.request.LoginActivateRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.task.RequestTask;
import com.obmetro.sdk.present.EchoPresent;
import com.obmetro.sdk.utils.OkLogger;

/**
 * 登录激活上报：本机首次有用户登录时向网关上报一次，成功后保存标志
 */
public class ActivateLoginFlagHandler {

    private static final String PREFS_NAME = "ok_login_activate";
    private static final String KEY_FLAG = "activated";

    public static void activate(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = DataCacheHandler.getUserId();
        // Also skips when no user is cached, because the report needs a uid. Call this after
        // DataCacheHandler.saveLoginData has stored one.
        if (prefs.getBoolean(KEY_FLAG, false) || TextUtils.isEmpty(uid)) {
            return;
        }
        new RequestTask(new EchoPresent(new OkCallBackEcho<ResponseData>() {
            @Override
            public void onSuccess(ResponseData response) {
                // apply saves in the background, so the callback does not block on disk.
                prefs.edit().putBoolean(KEY_FLAG, true).apply();
            }

            @Override
            public void onFail() {
                OkLogger.e("登录激活上报失败，下次登录时重试");
            }
        }), new LoginActivateRequest(activity, uid)).executeTask();
    }
}
