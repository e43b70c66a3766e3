/*
 * Read-only reply holding the state code and the name and ID card number; an unset state reads as
 * 0.
 */
package com.obmetro.sdk.entity.response;

/**
 * 实名状态应答：0 未实名，1 已实名，2 需根据姓名与身份证号判断
 */
public class RealnameStateResponse extends ResponseData {

    private int realnameState;
    private String realname;
    private String idcard;

    public int getRealnameState() {
        return realnameState;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdcard() {
        return idcard;
    }

}
