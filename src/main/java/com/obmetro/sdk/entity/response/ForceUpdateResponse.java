/*
 * Read-only reply to the force-update check, exposing the update flag and the new package address
 * through getters only.
 */
package com.obmetro.sdk.entity.response;

/**
 * 强制更新应答：updateFlag 为 1 时需要更新，downloadUrl 为新包地址
 */
public class ForceUpdateResponse extends ResponseData {

    private int updateFlag;
    private String downloadUrl;

    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
