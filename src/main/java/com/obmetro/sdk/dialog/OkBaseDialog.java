/*
 * Base for the SDK's dialogs: the constructor makes the window full screen and installs a
 * DecorSystemUiListener on the decor view, and show applies a fixed system UI visibility after the
 * dialog is on screen, on KitKat and later only. Subclasses that override show must call
 * super.show to keep this.
 */
package com.obmetro.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * SDK 对话框的基类：全屏沉浸式，系统栏出现后立即重新隐藏
 */
public class OkBaseDialog extends Dialog {

    public OkBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new DecorSystemUiListener(this, window));
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(4354);
        }
    }
}
