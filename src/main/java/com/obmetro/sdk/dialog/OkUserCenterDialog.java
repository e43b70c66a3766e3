/*
 * Hosts the user center pages in one container. Each show method calls init on a page object, and
 * each page object receives this dialog. The mine, message list and real-name pages are created
 * once and reused, but a new message content page is built each time. setViewContainerContent
 * swaps in the given view. The real-name success page is inflated here, shows masked values from
 * mask, and its back button returns to showMine.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.view.floatingwindow.ShowContentLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterMessageListLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterMineLayout;
import com.obmetro.sdk.view.floatingwindow.UserCenterRealNameLayout;

/**
 * 用户中心对话框：各页面（我的、消息列表、消息内容、实名认证、实名成功）轮流放进同一个内容容器
 */
public class OkUserCenterDialog extends OkBaseDialog {

    private Activity mAct;
    /**
     * Set once in the constructor; every page is swapped into this view.
     */
    private ViewGroup mContainer;
    /**
     * Each cached page is created on its first show and kept, so later visits call init again on
     * the same instance.
     */
    private UserCenterMineLayout mineLayout;
    private UserCenterMessageListLayout messageListLayout;
    private UserCenterRealNameLayout realNameLayout;

    public OkUserCenterDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = activity;
        setContentView(ResourceFinder.getLayoutId(activity, "ok_user_center_view"));
        mContainer = (ViewGroup) findViewById(ResourceFinder.getId(activity, "user_center_content_container"));
    }

    /**
     * 用这一页替换容器中的内容；页面的视图可重复使用，先从原来的父容器取下
     */
    public void setViewContainerContent(View view) {
        // A view that still has a parent cannot be added to another one; Android throws
        // IllegalStateException, so a reused page view is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clears the previous page, so exactly one page is in the container afterwards.
        mContainer.removeAllViews();
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showMine() {
        if (mineLayout == null) {
            mineLayout = new UserCenterMineLayout(mAct, this);
        }
        mineLayout.init();
    }

    public void showMessageList() {
        if (messageListLayout == null) {
            messageListLayout = new UserCenterMessageListLayout(this, mAct);
        }
        messageListLayout.init();
    }

    /**
     * 消息内容页，bundle 中带 ShowContentLayout.MESSAGE_URL 与 MESSAGE_ENTITY
     */
    public void showMessageContent(Bundle bundle) {
        // The bundle is passed straight to the new page; nothing is cached, so each message gets a
        // fresh content page.
        new ShowContentLayout(mAct, this, bundle).init();
    }

    public void showRealNameAuth() {
        if (realNameLayout == null) {
            realNameLayout = new UserCenterRealNameLayout(mAct, this);
        }
        realNameLayout.init();
    }

    /**
     * 实名成功页：姓名与身份证号打码显示
     */
    public void showRealNameAuthSuccess(String realname, String idcard) {
        // Inflated with a null root, so the layout params come from the MATCH_PARENT params added
        // in setViewContainerContent.
        View view = LayoutInflater.from(mAct).inflate(ResourceFinder.getLayoutId(mAct, "ok_user_center_real_name_success"), null);
        setViewContainerContent(view);
        ((TextView) ResourceFinder.findView(view, "ok_real_name_tv")).setText(
                ResourceFinder.getString(mAct, "ok_user_center_real_name_label") + mask(realname, 1, 0));
        ((TextView) ResourceFinder.findView(view, "ok_identity_card_num_tv")).setText(
                ResourceFinder.getString(mAct, "ok_user_center_identity_card_label") + mask(idcard, 4, 4));
        // Back goes through showMine, which reuses the cached mine page if it exists.
        ResourceFinder.findView(view, "user_center_realname_success_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMine();
            }
        });
    }

    /**
     * 保留前 head 位与后 tail 位，其余换成 *；太短时全部打码
     */
    static String mask(String value, int head, int tail) {
        // With null the label is shown followed by nothing, because an empty string is appended.
        if (value == null) {
            return "";
        }
        // Worked examples: an 18-character id with head 4 and tail 4 keeps 4 characters, then 10
        // stars, then 4 characters. A 7-character id (7 ≤ 8) gets head min(4, 6) = 4 and tail 0,
        // giving its first four characters plus "***". "a" with head 1 gives head 0 and produces
        // "*".
        if (value.length() <= head + tail) {
            head = Math.min(head, value.length() - 1);
            tail = 0;
        }
        // For an empty value, head becomes min(1, -1) = -1; Math.max clamps it to 0, so substring,
        // the loop and the result are all empty.
        StringBuilder sb = new StringBuilder(value.substring(0, Math.max(head, 0)));
        for (int i = Math.max(head, 0); i < value.length() - tail; i++) {
            sb.append('*');
        }
        // With tail 0, substring(length) is empty, so nothing is appended after the stars.
        return sb.append(value.substring(value.length() - tail)).toString();
    }
}
