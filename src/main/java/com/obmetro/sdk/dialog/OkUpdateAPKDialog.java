/*
 * Builds a full-screen dialog that cannot be cancelled and whose only action passes a download URL
 * to whatever activity handles ACTION_VIEW. The response must be a ForceUpdateResponse, or the
 * cast in the constructor throws ClassCastException. The constructor does not call show.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obmetro.sdk.entity.response.ForceUpdateResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.utils.ResourceFinder;

/**
 * 强制更新框：不能关闭，按钮用浏览器打开应答中的新包下载地址
 */
public class OkUpdateAPKDialog extends OkBaseDialog {

    public OkUpdateAPKDialog(final Activity act, ResponseData response) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(act, "ok_update_apk"));
        // The URL is read once here; every tap opens the same address, and the dialog stays open
        // afterwards.
        final String url = ((ForceUpdateResponse) response).getDownloadUrl();
        findViewById(ResourceFinder.getId(act, "update_downOrpause_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
