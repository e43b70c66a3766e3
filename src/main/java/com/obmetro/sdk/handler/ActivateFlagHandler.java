/*
 * Sends the one-time device activation report. activate reads the held activity and skips the call
 * when a flag is already stored. Otherwise it sends an ActivateRequest through RequestTask with an
 * EchoPresent callback. Only a successful reply stores the flag and time, so after a failure
 * nothing is saved and the next call reports again.
 */
package com.obmetro.sdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallBackEcho;
import com.obmetro.sdk.entity.request.ActivateRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.task.RequestTask;
import com.obmetro.sdk.present.EchoPresent;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.Holder;

/**
 * 激活上报：本机首次运行时向网关上报一次，成功后保存激活标志与激活时间
 */
public class ActivateFlagHandler {

    public static void activate() {
        final Activity activity = Holder.getInstance().getActivity();
        // Without a held activity there is no context for the stored flag or the request, so
        // nothing is sent.
        if (activity == null) {
            OkLogger.e("ActivateFlagHandler: no activity held");
            return;
        }
        // Any non-empty stored flag counts as already activated.
        if (!TextUtils.isEmpty(OkActivateFlagUtil.getFlag(activity))) {
            OkLogger.d("already activated");
            return;
        }
        new RequestTask(new EchoPresent(new OkCallBackEcho<ResponseData>() {
            @Override
            public void onSuccess(ResponseData response) {
                // The flag is saved first, then the time; both are written only on this success
                // path.
                OkActivateFlagUtil.saveFlag(activity);
                OkActivateFlagUtil.saveActivateTime(activity);
            }

            @Override
            public void onFail() {
                OkLogger.e("激活上报失败，下次启动时重试");
            }
        }), new ActivateRequest(activity)).executeTask();
    }
}
