/*
 * Public entry to OkExitDialog, whose constructor is protected; it adds nothing else.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

/**
 * 提示对话框：确定调用监听的 onClick，取消调用 onCancel
 */
public class OkInfoDialog extends OkExitDialog {

    public OkInfoDialog(Activity activity, String msg, ExitDialogListener listener) {
        super(activity, msg, listener);
    }
}
