/*
 * Read-only reply used for both user detail and user info. realnameState is an int, so an unset
 * value reads 0, the not-verified state.
 */
package com.obmetro.sdk.entity.response;

/**
 * 用户详情 / 用户信息应答：用户ID、账号、绑定手机（已打码）、实名状态（0 未实名，1 已实名）
 */
public class UserDetailResponse extends ResponseData {

    private String uid;
    private String userName;
    private String phone;
    private int realnameState;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getRealnameState() {
        return realnameState;
    }
}
