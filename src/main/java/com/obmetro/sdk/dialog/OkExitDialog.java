/*
 * Two-button confirmation dialog with a message; its constructor is protected, so it is reached
 * through subclasses such as OkInfoDialog. Each button dismisses first and only then calls the
 * matching listener method with the clicked view, and a null listener just closes. Back cannot
 * cancel it, so one of the two buttons must be pressed.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceFinder;

/**
 * 确认类对话框：提示文字加确定、取消两个按钮，点击后关闭并通知监听
 */
public class OkExitDialog extends OkBaseDialog {

    /**
     * onClick is for the confirm button dialog_exit and onCancel for dialog_cancel.
     */
    public interface ExitDialogListener {
        void onCancel(View v);

        void onClick(View v);
    }

    protected OkExitDialog(Activity activity, String msg, final ExitDialogListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(activity, "ok_dialog_exit"));
        ((TextView) findViewById(ResourceFinder.getId(activity, "textView2"))).setText(msg);
        findViewById(ResourceFinder.getId(activity, "dialog_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        findViewById(ResourceFinder.getId(activity, "dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
    }
}
