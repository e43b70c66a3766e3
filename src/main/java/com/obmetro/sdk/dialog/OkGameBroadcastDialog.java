/*
 * Shows a broadcast HTML message in a full-screen translucent dialog. On confirm, if the checkbox
 * is ticked, it sends a BroadcastRequest for the current user and this broadcast id, then
 * dismisses.
 */
package com.obmetro.sdk.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.obmetro.sdk.entity.request.BroadcastRequest;
import com.obmetro.sdk.model.task.RequestTask;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

public class OkGameBroadcastDialog extends OkBaseDialog {

    public OkGameBroadcastDialog(@NonNull final Context context, String htmlString, final String broadcastId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(ResourceFinder.getLayoutId(context, "ok_broadcast_dialog"));
        WebView mWebView = findViewById(ResourceFinder.getId(context, "ok_broadcast_dialog_webview"));
        // With a null base URL the HTML is loaded with no origin of its own.
        mWebView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        final CheckBox isShowNextTime = findViewById(ResourceFinder.getId(context, "is_show_next_time"));
        Button confirm = (Button) findViewById(ResourceFinder.getId(context, "ok_broadcast_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when the box is ticked; the dialog closes either way.
                if (isShowNextTime.isChecked()) {
                    String userId = SharedPreferenceUtil.getUserId(context);
                    BroadcastRequest request = new BroadcastRequest(context, userId, broadcastId);
                    // The task is started with null as its first argument, so nothing here handles
                    // the response.
                    new RequestTask(null,request).executeTask();
                }
                dismiss();
            }
        });
    }
}
