/*
 * Logs every ad event and, only when report is true, sends it by running an OkBaseModel around a
 * new AdDotRequest. No result is waited for or read.
 */
package com.obmetro.sdk.entity.addot;

import android.content.Context;

import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.utils.OkLogger;

/**
 * 广告打点：把一条广告事件发给网关，只发送不等结果
 */
public class OkAdDot {

    private final Context context;
    /** 为 false 时只记日志，不上报 */
    private final boolean report;

    public OkAdDot(Context context, boolean report) {
        // The application context is kept instead of the given one, so this object does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.report = report;
    }

    /**
     * event 形如 "OkAdSDK&ad_state=showAdOk&ad_adid=1&ad_node=xx"
     */
    public void executeTask(String event) {
        OkLogger.d("OkAdDot : " + event);
        if (report) {
            new OkBaseModel(null, new AdDotRequest(context, event)) {
            }.executeTask();
        }
    }
}
