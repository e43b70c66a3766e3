/*
 * Asks the server whether an update is required and reports the answer to an OkCallback<Boolean>.
 * doIsneedUpdate builds a ForceUpdateRequest from the stored context and executes a
 * ForceUpdateModel with this presenter as its listener, so the answer comes back through
 * onModelSuccess or onModelFail. When the update flag is 1, an update dialog is queued with
 * DialogManager before the callback receives true. Any other flag value gives false, and no dialog
 * is created.
 */
package com.obmetro.sdk.present.forceupdate;

import android.app.Activity;
import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.dialog.OkUpdateAPKDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.ForceUpdateRequest;
import com.obmetro.sdk.entity.response.ForceUpdateResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.forceupdate.ForceUpdateModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkIsForceUpdatePresenter implements OkBasePresent {
	private Context mCtx;

	private OkCallback<Boolean> okCallback;

	/**
	 * 构造器
	 * @param okCallback
	 */
	public OkIsForceUpdatePresenter(Context context, OkCallback<Boolean> okCallback) {
		this.mCtx = context;
		this.okCallback = okCallback;
	}

	/**
	 * 询问服务端是否需要强制更新
	 */
	public void doIsneedUpdate() {
		ForceUpdateRequest forceUpdateRequest = new ForceUpdateRequest(mCtx);
		ForceUpdateModel forceUpdateModel = new ForceUpdateModel(this, forceUpdateRequest);
		forceUpdateModel.executeTask();
	}
	
	@Override
	public void attachView(OkBaseView view) {
		
	}

	@Override
	public boolean isViewAttached() {
		return false;
	}

	@Override
	public void detachView(OkBaseView view) {
		
	}

	/**
	 * 取消任务
	 * @param taskCode
	 */
	@Override
	public void cancelTask(int taskCode) {}

	/**
	 * 成功回调
	 * @param response
	 */
	@Override
	public void onModelSuccess(ResponseData response) {
		ForceUpdateResponse forceUpdateResponse = (ForceUpdateResponse) response;
		// 是否需要更新
		if (forceUpdateResponse.getUpdateFlag() == 1) {
			// Casts the constructor's context to Activity, so when the flag is 1 the presenter
			// must have been built with an Activity; an application context throws
			// ClassCastException here. The dialog receives the raw response.
			OkUpdateAPKDialog updateDialog = new OkUpdateAPKDialog((Activity) mCtx, response);
			// 添加到弹框管理
			DialogManager.getInstance().addDialog(updateDialog);
			// The dialog is queued before the caller hears true.
			okCallback.onSuccess(true);
		} else {
			okCallback.onSuccess(false);
		}
	}

	/**
	 * 失败回调
	 * @param error
	 */
	@Override
	public void onModelFail(OkError error) {
		okCallback.onFail(error);
	}
}
