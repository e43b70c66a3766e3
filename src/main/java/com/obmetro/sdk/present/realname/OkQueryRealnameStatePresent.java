/*
 * Queries real-name verification state for two kinds of caller, chosen by the task code passed to
 * doQueryRealnameState. The code is stored in curTask, and the result is then applied to the
 * dialog set earlier through attachDialog, so attachDialog must be called before the result
 * arrives. For the background query, state 0 queues the dialog with DialogManager and, if it is a
 * real-name dialog, locks it open. For the user-center query, the state and returned fields decide
 * which user-center panel is shown. Failures show a toast only for the user-center query; the view
 * methods do nothing.
 */
package com.obmetro.sdk.present.realname;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.dialog.OkBaseDialog;
import com.obmetro.sdk.dialog.OkRealNameDialog;
import com.obmetro.sdk.dialog.OkUserCenterDialog;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RealnameStateRequest;
import com.obmetro.sdk.entity.response.RealnameStateResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DialogManager;
import com.obmetro.sdk.model.realname.RealnameStateModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkQueryRealnameStatePresent implements OkBasePresent {

    /**
     * 查询实名状态任务
     */
    public static final int QUERY_REALNAME_STATE_TASK = 0x0BB8;

    /**
     * 用户中心发起的查询实名状态任务
     */
    public static final int USERCENTER_QUERY_REALNAME_STATE_TASK = 0x0BB9;


    /**
     * Set by attachDialog; read only when a result arrives, and cast to a specific dialog type for
     * the user-center task.
     */
    private OkBaseDialog okBaseDialog;
    private Context mCtx;

    /**
     * 构造器
     * @param context
     */
    public OkQueryRealnameStatePresent(Context context) {
        this.mCtx = context;
    }

    /**
     * 关联弹框实例
     * @param okBaseDialog
     */
    public void attachDialog(OkBaseDialog okBaseDialog) {
        this.okBaseDialog = okBaseDialog;
    }

    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    /**
     * 解除关联
     * @param view
     */
    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public void cancelTask(int taskCode) {}

    /**
     * One field shared by every call: starting a second query before the first answers makes the
     * first result handled as the second's kind.
     */
    private int curTask;
    /**
     * 查询实名状态，如果 realname = null or idCard = null 代表未实名
     * 否则 代表已实名
     */
    public void doQueryRealnameState(int callTask, String realnameTmp, String idcardTmp) {
        this.curTask = callTask;
        RealnameStateRequest sendRealnameStateRequest = new RealnameStateRequest(mCtx, realnameTmp, idcardTmp);
        RealnameStateModel realnameStateModel = new RealnameStateModel(this, sendRealnameStateRequest);
        realnameStateModel.executeTask();
    }

    /**
     * 成功回调
     * @param response
     */
    @Override
    public void onModelSuccess(ResponseData response) {

        // 后台触发查询实名状态业务
        if (curTask == QUERY_REALNAME_STATE_TASK) {
            RealnameStateResponse realnameStateResponse = (RealnameStateResponse) response;
            // 如果后台查询状态为 0 实名认证未成功
            if (realnameStateResponse.getRealnameState() == 0) {
                // Only state 0 queues the dialog; for any other state the background query does
                // nothing.
                DialogManager.getInstance().addDialog(this.okBaseDialog);
                // 如果是实名框，此时无法关闭且只能维系在当前弹出框
                if (this.okBaseDialog instanceof OkRealNameDialog) {
                    // Turns off back-key and outside-touch dismissal, so the real-name dialog
                    // can't be closed by those actions.
                    this.okBaseDialog.setCancelable(false);
                    this.okBaseDialog.setCanceledOnTouchOutside(false);
                    ((OkRealNameDialog) this.okBaseDialog).cancelCloseButtonAndToast("ok_real_name_authentication_mark");
                }
            }
        } else if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK) {
            // For this task the attached dialog must be an OkUserCenterDialog, or the cast throws
            // ClassCastException.
            OkUserCenterDialog userCenterDialog = (OkUserCenterDialog) this.okBaseDialog;
            RealnameStateResponse realnameStateResponse = (RealnameStateResponse) response;
            // 如果后台查询状态为 0 实名认证未成功
            int realnameStateTemp = realnameStateResponse.getRealnameState();
            String realnameTemp = realnameStateResponse.getRealname();
            String idcardTemp = realnameStateResponse.getIdcard();
            // State 0 shows the auth form, state 1 shows success with the returned name and id
            // card, and state 2 is decided by the fields; any other state changes nothing.
            if (realnameStateTemp == 0) { // 平台未实名
                userCenterDialog.showRealNameAuth();
            } else if (realnameStateTemp == 1) { // 平台已实名
                userCenterDialog.showRealNameAuthSuccess(
                        realnameStateResponse.getRealname(),
                        realnameStateResponse.getIdcard()
                );
            } else if (realnameStateTemp == 2) { // 检查是否实名成功
                // realnameTemp = null or idcardTemp = null 代表实名未成功
                if (TextUtils.isEmpty(realnameTemp) || TextUtils.isEmpty(idcardTemp)) {
                    userCenterDialog.showRealNameAuth();
                } else {
                    userCenterDialog.showRealNameAuthSuccess(
                            realnameStateResponse.getRealname(),
                            realnameStateResponse.getIdcard()
                    );
                }
            }
        }
    }

    /**
     * 出现错误
     * @param error
     */
    @Override
    public void onModelFail(OkError error) {

        // Failures of the background query are silent.
        if (curTask == USERCENTER_QUERY_REALNAME_STATE_TASK) {
            String errorMsg = error.getMsg();
            // TextUtils.isEmpty treats null and "" alike, so a missing message falls back to the
            // fixed text.
            String showMsg  = TextUtils.isEmpty(errorMsg) ? "查询实名状态失败" : errorMsg;
            ToastUtil.showRawMsg(mCtx, showMsg);
        }
    }
}
