/*
 * A vertical input row inflated from a named layout. The constructor reads the hint and input type
 * from the XML attributes, then detaches the side button so it stays out of the layout until a
 * click listener is set. Callers drive the view by passing a State to display, which copies the
 * text, the error and the focus into the widgets. User events come back through the two listener
 * interfaces, which always receive this whole view rather than the inner EditText or Button. The
 * layout name is a constructor argument so a subclass can supply a different layout with the same
 * view names.
 */
package com.obmetro.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceFinder;

/**
 * 带错误提示的输入框（布局 ok_custom_edittext），在布局 XML 中使用：
 * android:hint 为提示文字，android:inputType 为输入类型。
 * 设置了 OnEtClickListener 时右侧显示按钮（如获取验证码）。
 * 监听器收到的 View 是本控件自身。
 */
public class OkEditTextView extends LinearLayout {

    /**
     * Platform namespace used to read the standard hint and inputType attributes from the
     * AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * 输入框的显示状态：内容、错误提示（字符串资源名，空为无错误）与是否获得焦点
     */
    public static class State {
        /**
         * Both strings start empty and their setters turn null into empty, so display can call
         * equals and length on them without null checks.
         */
        private String content = "";
        private String errContent = "";
        private boolean hasFocus;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content == null ? "" : content;
        }

        public String getErrContent() {
            return errContent;
        }

        public void setErrContent(String errContent) {
            this.errContent = errContent == null ? "" : errContent;
        }

        public boolean isHasFocus() {
            return hasFocus;
        }

        public void setHasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
        }
    }

    public interface OnEtClickListener {
        void onEtClick(View v);
    }

    public interface OnEtFocusChangeListener {
        void onEtFocusChange(View v, boolean hasFocus);
    }

    protected EditText mEt;
    private TextView mWarningTv;
    private Button mBtn;
    private ViewGroup mBtnParent;

    public OkEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, "ok_custom_edittext");
    }

    /**
     * The given layout must contain ok_et and ok_et_warning_tv, which are cast and used without
     * null checks. The button ok_et_code_btn may be absent, which leaves mBtn null.
     */
    protected OkEditTextView(Context context, AttributeSet attrs, String layoutName) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceFinder.getLayoutId(context, layoutName), this, true);
        mEt = (EditText) ResourceFinder.findView(this, "ok_et");
        mWarningTv = (TextView) ResourceFinder.findView(this, "ok_et_warning_tv");
        if (attrs != null) {
            // getAttributeResourceValue returns the default 0 when the attribute is missing or is
            // not a resource reference. A literal hint string in XML is therefore ignored, and the
            // layout's own hint stays.
            int hint = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hint != 0) {
                mEt.setHint(hint);
            }
            // An inputType of 0 counts as unset, so the layout's input type is kept.
            int inputType = attrs.getAttributeIntValue(ANDROID_NS, "inputType", 0);
            if (inputType != 0) {
                mEt.setInputType(inputType);
            }
        }
        // 按钮只在有人监听点击时加入界面
        mBtn = (Button) ResourceFinder.findView(this, "ok_et_code_btn");
        if (mBtn != null) {
            // The parent is kept so setOnEtClickListener can add the button back. addView without
            // an index puts it at the end of that parent, not at its old position.
            mBtnParent = (ViewGroup) mBtn.getParent();
            mBtnParent.removeView(mBtn);
        }
    }

    public String getInputText() {
        return mEt.getText().toString();
    }

    /**
     * 显示状态：内容、错误提示；状态有焦点时输入框请求焦点
     */
    public void display(State state) {
        // Text is replaced only when it differs, so redisplaying the current state while the user
        // types does not move the cursor. After a replace the cursor goes to the end, for example
        // to 3 for "abc".
        if (!state.getContent().equals(getInputText())) {
            mEt.setText(state.getContent());
            mEt.setSelection(state.getContent().length());
        }
        // errContent is a string resource name, not display text; ResourceFinder looks it up by
        // name. An empty name hides the warning with GONE, so it takes no space.
        if (TextUtils.isEmpty(state.getErrContent())) {
            mWarningTv.setVisibility(GONE);
        } else {
            mWarningTv.setText(ResourceFinder.getString(getContext(), state.getErrContent()));
            mWarningTv.setVisibility(VISIBLE);
        }
        // Focus is only requested, never cleared: a state with hasFocus false leaves focus
        // wherever it is.
        if (state.isHasFocus()) {
            mEt.requestFocus();
        }
    }

    public void setBtnText(String text) {
        mBtn.setText(text);
    }

    public void setBtnEnabled(boolean enabled) {
        mBtn.setEnabled(enabled);
    }

    public void setOnEtClickListener(final OnEtClickListener listener) {
        // The parent check lets this method be called again without adding the button twice. A
        // second add would throw, because a view can have only one parent.
        if (mBtn.getParent() == null) {
            mBtnParent.addView(mBtn);
        }
        mBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the outer view, not the clicked Button, so one listener can tell several
                // OkEditTextView instances apart.
                listener.onEtClick(OkEditTextView.this);
            }
        });
    }

    public void setOnEtFocusChangeListener(final OnEtFocusChangeListener listener) {
        mEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The inner EditText's focus changes are reported with this outer view as the
                // source, matching the click listener.
                listener.onEtFocusChange(OkEditTextView.this, hasFocus);
            }
        });
    }
}
