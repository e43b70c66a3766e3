/*
 * Hides system bars again each time the dialog window's system UI visibility changes.
 */
package com.obmetro.sdk.dialog;

import android.os.Build;
import android.view.View;
import android.view.Window;

class DecorSystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    final OkBaseDialog dialog;
    final Window window;

    DecorSystemUiListener(OkBaseDialog dialog, Window window){
        this.dialog = dialog;
        this.window = window;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // From KitKat it sets a fixed flag value on the decor view; from Ice Cream Sandwich up to
        // KitKat it hides only the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            window.getDecorView().setSystemUiVisibility(4354);
        else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
