/*
 * Shows one message inside the user center dialog. initView inflates the detail layout into the
 * dialog, sets the title from the MessageEntity in the Bundle if there is one, and loads the page
 * URL in a WebView. The back button asks the dialog to show the message list again. No presenter
 * runs here, so the result and state hooks are empty.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.MessageEntity;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.view.OkBaseLayout;

/**
 * 消息内容页：标题与消息页面（WebView 打开消息地址），返回回到消息列表
 */
public class ShowContentLayout extends OkBaseLayout {

    /** Bundle 中消息页面地址的键 */
    public static final String MESSAGE_URL = "message_url";
    /** Bundle 中消息实体（MessageEntity）的键 */
    public static final String MESSAGE_ENTITY = "message_entity";

    private OkUserCenterDialog okUserCenterDialog;
    private Bundle bundle;
    private View mBack;

    public ShowContentLayout(Activity context, OkUserCenterDialog okUserCenterDialog, Bundle bundle) {
        super(context);
        this.okUserCenterDialog = okUserCenterDialog;
        this.bundle = bundle;
    }

    @Override
    protected void initView() {
        View layoutView = LayoutInflater.from(mCtx).inflate(ResourceFinder.getLayoutId(mCtx, "ok_user_center_message_detail"), null);
        okUserCenterDialog.setViewContainerContent(layoutView);
        mBack = ResourceFinder.findView(layoutView, "user_center_message_detail_back");
        mBack.setOnClickListener(this);
        // A missing entity leaves the layout's default title.
        MessageEntity message = bundle.getParcelable(MESSAGE_ENTITY);
        if (message != null) {
            ((TextView) ResourceFinder.findView(layoutView, "ok_webview_title")).setText(message.getTitle());
        }
        WebView webView = (WebView) ResourceFinder.findView(layoutView, "ok_system_message_detail_webview");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The URL is read from the Bundle under MESSAGE_URL; a missing key gives null.
        webView.loadUrl(bundle.getString(MESSAGE_URL));
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            okUserCenterDialog.showMessageList();
        }
    }

    /**
     * No presenter is created, so this page itself starts nothing that reports to the result
     * callbacks below.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresentSuccess(int presentType, ResponseData response) {
    }

    @Override
    public void onPresentError(int presentType, OkError error) {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }
}
