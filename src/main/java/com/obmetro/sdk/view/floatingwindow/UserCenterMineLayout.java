/*
 * Runs the mine page of the user center. initView builds the widgets once, puts them in the dialog
 * and fills them from the cached user with an empty phone. initPresenter then attaches a reused
 * UserDetailPresent, shows loading and queries the details with the session token, and a success
 * refills name, id and phone. Clicks open the message list, start a real-name state query handed
 * to the dialog, or log out or close; both of the last detach the view first, so a late result is
 * dropped.
 */
package com.obmetro.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.UserDetailResponse;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.model.login.LoginSession;
import com.obmetro.sdk.present.realname.OkQueryRealnameStatePresent;
import com.obmetro.sdk.present.userinfo.UserDetailPresent;
import com.obmetro.sdk.utils.ResourceFinder;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseLayout;

/**
 * 用户中心“我的”页：显示当前账号（由 UserDetailPresent 查询），入口有消息、实名认证、退出登录与关闭
 */
public class UserCenterMineLayout extends OkBaseLayout {

    private OkUserCenterDialog okUserCenterDialog;
    private View mLayoutView;
    private TextView mUserNameTv;
    private TextView mUserIdTv;
    private TextView mPhoneTv;
    private View mNewsItem;
    private View mRealNameItem;
    private View mLogoutItem;
    private View mClose;
    private UserDetailPresent userDetailPresent;

    public UserCenterMineLayout(Activity context, OkUserCenterDialog okUserCenterDialog) {
        super(context);
        this.okUserCenterDialog = okUserCenterDialog;
    }

    @Override
    protected void initView() {
        // 视图只创建一次，再次显示时复用
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(mCtx).inflate(ResourceFinder.getLayoutId(mCtx, "ok_user_center_mine"), null);
            mUserNameTv = (TextView) ResourceFinder.findView(mLayoutView, "user_center_username");
            mUserIdTv = (TextView) ResourceFinder.findView(mLayoutView, "user_center_userId");
            mPhoneTv = (TextView) ResourceFinder.findView(mLayoutView, "ok_binded_phone_num_tv");
            mNewsItem = ResourceFinder.findView(mLayoutView, "user_center_news_item");
            mRealNameItem = ResourceFinder.findView(mLayoutView, "user_center_real_name_item");
            mLogoutItem = ResourceFinder.findView(mLayoutView, "user_center_logout_item");
            mClose = ResourceFinder.findView(mLayoutView, "ok_close");
            mNewsItem.setOnClickListener(this);
            mRealNameItem.setOnClickListener(this);
            mLogoutItem.setOnClickListener(this);
            mClose.setOnClickListener(this);
        }
        okUserCenterDialog.setViewContainerContent(mLayoutView);
        // 查询结果回来之前先显示缓存的登录用户
        showAccount(DataCacheHandler.getUserName(), DataCacheHandler.getUserId(), "");
    }

    @Override
    protected void initPresenter() {
        // The presenter is reused across inits, and attachView runs each time because logging out
        // or closing detached it.
        if (userDetailPresent == null) {
            userDetailPresent = new UserDetailPresent(mCtx);
        }
        userDetailPresent.attachView(this);
        // Loading is shown before the query starts, so a back press during the request reaches
        // onLoadingDialogCancel.
        showLoading();
        userDetailPresent.queryUserDetail(LoginSession.getToken());
    }

    private void showAccount(String userName, String userId, String phone) {
        // Each line is a localized label followed by the value, with null shown as nothing; with
        // the label Account: and the name tom it reads Account:tom.
        mUserNameTv.setText(ResourceFinder.getString(mCtx, "ok_user_center_account") + (userName == null ? "" : userName));
        mUserIdTv.setText(ResourceFinder.getString(mCtx, "ok_user_center_id") + (userId == null ? "" : userId));
        mPhoneTv.setText(ResourceFinder.getString(mCtx, "ok_user_center_phone") + (phone == null ? "" : phone));
    }

    @Override
    public void onClick(View v) {
        if (v == mNewsItem) {
            okUserCenterDialog.showMessageList();
        } else if (v == mRealNameItem) {
            // 查询结果决定显示实名表单还是实名成功页
            OkQueryRealnameStatePresent present = new OkQueryRealnameStatePresent(mCtx);
            present.attachDialog(okUserCenterDialog);
            // A new presenter is made on each click, attached to the dialog rather than to this
            // page.
            present.doQueryRealnameState(OkQueryRealnameStatePresent.USERCENTER_QUERY_REALNAME_STATE_TASK, null, null);
        } else if (v == mLogoutItem) {
            // Detaching before the login is cleared keeps a query that is still running from
            // refilling the page or showing a toast after logout.
            userDetailPresent.detachView(this);
            DataCacheHandler.logoutInSdk();
            okUserCenterDialog.dismiss();
        } else if (v == mClose) {
            userDetailPresent.detachView(this);
            okUserCenterDialog.dismiss();
        }
    }

    @Override
    public void onPresentSuccess(int presentType, ResponseData response) {
        // Only the detail task is handled; the cast relies on that task delivering a
        // UserDetailResponse.
        if (presentType == UserDetailPresent.QUERY_USER_DETAIL_TASK) {
            UserDetailResponse detail = (UserDetailResponse) response;
            showAccount(detail.getUserName(), detail.getUid(), detail.getPhone());
        }
    }

    @Override
    public void onPresentError(int presentType, OkError error) {
        // Every error comes here, including the cancel from the loading dialog, and an empty
        // message falls back to a fixed text.
        ToastUtil.showRawMsg(mCtx, TextUtils.isEmpty(error.getMsg()) ? "查询用户信息失败" : error.getMsg());
    }

    @Override
    protected void onLoadingDialogCancel() {
        // The presenter hides loading and reports the cancel as an error only if its model really
        // stopped.
        userDetailPresent.cancelTask(UserDetailPresent.QUERY_USER_DETAIL_TASK);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }
}
