/*
 * Same two no-argument methods as OkPermissionCallBack, under a separate type.
 */
package com.obmetro.sdk.callback;

/**
 * 权限申请结果回调（旧版）
 */
public interface OkPermsCallback {

    void onSuccess();

    void onFail();
}
