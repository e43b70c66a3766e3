// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 渠道框架的提示框
 */
public class DialogUtil {

    public interface OnTipEnsureListener {
        void ensure();
    }

    /**
     * 两个按钮的提示框：确认按钮文字为 ensureText，点击后回调 ensure；取消只关闭
     */
    public static void showTipTwoDialog(Activity activity, String msg, final OnTipEnsureListener listener,
                                        String ensureText) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(ensureText, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.ensure();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }
}
