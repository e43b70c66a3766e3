package com.obmetro.sdk.present.userinfo;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.UserDetailRequest;
import com.obmetro.sdk.entity.request.UserInfoRequest;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.user.UserDetailModel;
import com.obmetro.sdk.model.user.UserInfoModel;
import com.obmetro.sdk.present.EchoPresent;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.OkBaseView;

/**
 * Runs two user queries from a token, game user info and user detail, and reports each result to
 * the attached view under its query's code (100 or 101). Each model is given its own TaskResult
 * instead of this presenter. TaskResult writes the shared currentTask field and then calls this
 * presenter's onModelSuccess or onModelFail, which dismiss loading and forward the result to the
 * view with that code. Results that arrive while no view is attached are dropped, apart from the
 * update to currentTask.
 */
public class UserDetailPresent implements OkBasePresent {

    /**
     * 查询游戏用户信息任务
     */
    public static final int QUERY_USER_INFO_TASK = 100;

    /**
     * 查询用户详情任务
     */
    public static final int QUERY_USER_DETAIL_TASK = 101;

    private Context context;
    private OkBaseView view;

    private OkBaseModel queryInfoModel;

    private OkBaseModel queryDetailModel;

    /**
     * Holds the code of the most recent result only; it is written by TaskResult just before the
     * outer callback reads it, and is 0 until a result arrives.
     */
    private int currentTask;

    /**
     * 构造器
     */
    public UserDetailPresent(Context context) {
        this.context = context;
    }

    /**
     * 查询游戏用户信息
     * @param userToken
     */
    public void queryUserInfo(String userToken) {

        // Each query's model answers through its own TaskResult, which sets currentTask to its
        // query's code, so a result is reported under that code even when the other query has
        // started since.
        UserInfoRequest request = new UserInfoRequest(context, userToken);
        queryInfoModel = new UserInfoModel(context, new TaskResult(QUERY_USER_INFO_TASK), request);
        queryInfoModel.executeTask();

    }

    @Override
    public void attachView(OkBaseView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    /**
     * 查询用户详情信息
     * @param userToken
     */
    public void queryUserDetail(String userToken){

        UserDetailRequest request = new UserDetailRequest(context, userToken);
        // Example: a detail query answering after an info query has started still reaches the view
        // as 101, because its TaskResult carries 101.
        queryDetailModel = new UserDetailModel(context,  new TaskResult(QUERY_USER_DETAIL_TASK), request);
        queryDetailModel.executeTask();

    }

    @Override
    public void cancelTask(int taskCode) {
        // Does nothing in either case; no model is cancelled.
        if (isViewAttached()) {
            //TODO: 如果支持取消任务，则在此实现取消任务
        }
    }

    @Override
    public void detachView(OkBaseView view) {
        this.view = null;
    }



    @Override
    public void onModelSuccess(ResponseData response) {
        OkLogger.d("Query Model on success");
        // Loading is dismissed before the result is delivered, and both steps are skipped without
        // a view.
        if (isViewAttached()) {
            // 关闭请求数据弹框
            view.dismissLoading();
            // 成功
            view.onPresentSuccess(currentTask, response);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("QueryUserDetailInfo Model on fail");
        if (isViewAttached()) {
            // 关闭弹框
            view.dismissLoading();
            // 错误返回
            view.onPresentError(currentTask, error);
        }
    }

    /**
     * Hands one query's results to this presenter with currentTask set to that query's code.
     */
    private class TaskResult extends EchoPresent {

        private final int task;

        TaskResult(int task) {
            // Passes no callback to EchoPresent; both result methods are overridden to go to the
            // outer presenter instead.
            super(null);
            this.task = task;
        }

        @Override
        public void onModelSuccess(ResponseData response) {
            // Must be set before the outer call, since onModelSuccess reads currentTask to tag the
            // result.
            currentTask = task;
            UserDetailPresent.this.onModelSuccess(response);
        }

        @Override
        public void onModelFail(OkError error) {
            currentTask = task;
            UserDetailPresent.this.onModelFail(error);
        }
    }
}
