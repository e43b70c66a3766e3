/*
 * Base for one page of an SDK dialog that also serves as a presenter's view: init always builds
 * the view before the presenter. The page owns one lazily created progress dialog, and cancelling
 * it with back calls onLoadingDialogCancel so the subclass can cancel its request.
 */
package com.obmetro.sdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框中的一页：init() 先建视图再建 Presenter；加载框可取消，取消时通知子类
 */
public abstract class OkBaseLayout implements OkBaseView, View.OnClickListener {

    protected Context mCtx;
    protected Activity mGameAct;
    private ProgressDialog mLoadingDialog;

    public OkBaseLayout(Activity activity) {
        this.mCtx = activity;
        this.mGameAct = activity;
    }

    public void init() {
        initView();
        initPresenter();
    }

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void saveState();

    protected abstract void restoreState();

    protected abstract void onLoadingDialogCancel();

    @Override
    public void showLoading() {
        // The dialog is created once and reused, so its cancel listener is registered only once.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mGameAct);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDialogCancel();
                }
            });
        }
        // Checking isShowing keeps repeated calls during loading from showing the dialog twice.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
