/*
 * Shows a long message in the ok_dialog_info_long layout with a confirm button and a back icon,
 * each dismissing before calling the callback. show checks the activity first: if it is finishing,
 * the dialog is not shown and the callback gets onError with code -1 instead, so the caller learns
 * the dialog never appeared. Back cannot cancel it, so the two buttons are the only ways out.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.utils.ResourceFinder;

/**
 * 长文字提示对话框：确定回调 onSuccess，返回回调 onBack；界面已关闭无法显示时回调 onError
 */
public class OkInfoLongDialog extends OkBaseDialog {

    public interface Callback {
        void onSuccess();

        void onBack();

        void onError(OkError err);
    }

    /**
     * Held for the finishing check in show.
     */
    private final Activity mActivity;
    /**
     * Held so show can report onError; the button listeners use the constructor's callback
     * parameter, which is the same object.
     */
    private final Callback mCallback;

    public OkInfoLongDialog(Activity activity, String msg, final Callback callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mActivity = activity;
        this.mCallback = callback;
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(activity, "ok_dialog_info_long"));
        ((TextView) findViewById(ResourceFinder.getId(activity, "ok_tv"))).setText(msg);
        findViewById(ResourceFinder.getId(activity, "ok_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        findViewById(ResourceFinder.getId(activity, "ok_title_back_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }

    @Override
    public void show() {
        // Checked before super.show so no window is attached to an activity that is finishing.
        if (mActivity.isFinishing()) {
            if (mCallback != null) {
                mCallback.onError(new OkError(-1, "界面已关闭，无法显示提示"));
            }
            return;
        }
        super.show();
    }
}
