/*
 * Sends a rebate report from the constructor through BaseModel, with a private RebateResult
 * presenter placed between the model and the caller's presenter. RebateResult marks RebateSwitch
 * as uploaded on success. It forwards both outcomes to the caller's presenter when one was given.
 */
package com.obmetro.sdk.model.rebate;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.rebate.RebateSwitch;
import com.obmetro.sdk.entity.rebate.request.RebateRequester;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 返利上报：构造即发送，成功后设置 RebateSwitch 的已上报标记；presenter 可为 null
 */
public class RebateTask extends BaseModel {

    public RebateTask(RebateRequester requester, OkBasePresent presenter) {
        // The requester serves as the request itself; wrapping here means the flag is set even
        // when presenter is null.
        super(new RebateResult(presenter), requester);
    }

    /**
     * 先记下上报结果，再交给调用方的 presenter（如有）
     */
    private static class RebateResult implements OkBasePresent {
        private final OkBasePresent presenter;

        RebateResult(OkBasePresent presenter) {
            this.presenter = presenter;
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

        @Override
        public void cancelTask(int taskCode) {
        }

        @Override
        public void onModelSuccess(ResponseData response) {
            // Set before forwarding, so the caller's presenter already sees the flag; a failure
            // leaves the flag untouched.
            RebateSwitch.getInstance().setRebateUploaded(true);
            if (presenter != null) {
                presenter.onModelSuccess(response);
            }
        }

        @Override
        public void onModelFail(OkError error) {
            if (presenter != null) {
                presenter.onModelFail(error);
            }
        }
    }
}
