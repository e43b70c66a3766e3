/*
 * An immutable code and message pair passed to failure callbacks. Callers branch on getCode(); the
 * dialogs, for example, compare it with -3000 to choose a toast.
 */
package com.obmetro.sdk.entity;

/**
 * 错误码与错误信息：-3000 网络错误，-3001 用户取消，其余为服务端返回的错误码
 */
public class OkError {

    private int code;
    private String msg;

    public OkError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OkError{code=" + code + ", msg='" + msg + "'}";
    }
}
