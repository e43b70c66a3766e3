/*
 * Extends OkEditTextView with the ok_edit_password layout and a text toggle that switches the
 * inherited mEt field between hidden and plain display.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceFinder;

/**
 * 密码输入框（布局 ok_edit_password）：输入内容默认隐藏，右侧按钮切换显示与隐藏。
 * 状态与监听同 OkEditTextView。
 */
public class OkEditPasswordView extends OkEditTextView {

    /**
     * False at construction, so input starts hidden; each tap on the toggle flips it.
     */
    private boolean mShowPwd;

    public OkEditPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs, "ok_edit_password");
        final TextView hideView = (TextView) ResourceFinder.findView(this, "ok_edit_password_hide_view");
        hideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowPwd = !mShowPwd;
                mEt.setTransformationMethod(mShowPwd ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Swapping the transformation can move the cursor, so it is put back at the end of
                // the text.
                mEt.setSelection(mEt.getText().length());
                // The label names the next action: "hide" while the password is shown, "show"
                // while it is hidden.
                hideView.setText(ResourceFinder.getStringId(getContext(),
                        mShowPwd ? "ok_edit_password_hide" : "ok_edit_password_show"));
            }
        });
    }
}
