// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.user.UserManager;

/**
 * 渠道框架入口：把结果码交给游戏设置的监听（0 初始化成功，1 初始化失败，1001 登录数据）
 */
public class LSDK {

    private static final String TAG = "LSDK";
    private static final LSDK INSTANCE = new LSDK();

    private SdkListener sdkListener;

    public interface SdkListener {
        void onResult(int code, Object data);
    }

    public static LSDK getInstance() {
        return INSTANCE;
    }

    public void setSdkListener(SdkListener listener) {
        this.sdkListener = listener;
    }

    /**
     * 1001 的登录数据同时成为当前用户
     */
    public void send(int code, Object data) {
        Log.i(TAG, "send: " + code + " " + data);
        if (code == 1001 && data instanceof LoginDao) {
            UserManager.getInstance().setUser((LoginDao) data);
        }
        if (sdkListener != null) {
            sdkListener.onResult(code, data);
        }
    }

    /**
     * 渠道自己的退出确认框
     */
    public void exit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> {
                    dialog.dismiss();
                    listener.onExit();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    listener.onCancel();
                })
                .setCancelable(false)
                .show();
    }

    public static void setExtData(Context context, ExtraDataInfo info) {
        Log.i(TAG, "setExtData: scene=" + info.getScene_Id() + " role=" + info.getRoleId()
                + " server=" + info.getServerId() + " level=" + info.getLevel());
    }
}
