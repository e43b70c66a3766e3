/*
 * Title bar inflated from ok_custom_title. Its title comes from the android:text resource given in
 * XML. The back and close icons are looked up once. Setting a listener makes the matching icon
 * visible and routes its clicks to that listener; nothing in this class hides the icon again.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceFinder;

/**
 * 对话框标题栏（布局 ok_custom_title），在布局 XML 中使用，android:text 为标题。
 * 设置了返回或关闭监听时才显示对应按钮。
 */
public class OkTitleView extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnBackListener {
        void onBack();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View mBack;
    private View mClose;

    public OkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceFinder.getLayoutId(context, "ok_custom_title"), this, true);
        mBack = ResourceFinder.findView(this, "ok_title_back_img");
        mClose = ResourceFinder.findView(this, "ok_title_close_img");
        // Only a resource reference counts. A literal text value, or a null AttributeSet, gives 0
        // and leaves the layout's default title.
        int title = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        if (title != 0) {
            ((TextView) ResourceFinder.findView(this, "ok_tv")).setText(title);
        }
    }

    public void setOnBackListener(final OnBackListener listener) {
        // The icon is shown on every call. A later listener replaces the earlier one, because a
        // view holds a single click listener.
        mBack.setVisibility(VISIBLE);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
    }

    public void setOnCloseListener(final OnCloseListener listener) {
        // Same pattern as the back icon: visible from the first call on, and the last listener set
        // wins.
        mClose.setVisibility(VISIBLE);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }
}
