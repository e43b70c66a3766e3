/*
 * No-argument callback reporting whether a permission request succeeded or failed.
 */
package com.obmetro.sdk.callback;

/**
 * 权限申请结果回调
 */
public interface OkPermissionCallBack {

    void onSuccess();

    void onFail();
}
