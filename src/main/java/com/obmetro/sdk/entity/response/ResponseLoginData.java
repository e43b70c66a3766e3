/*
 * Login reply holding the user's identity, token and account flags, exposed only through getters.
 * DataCacheHandler.saveLoginData copies uid, user name, age, guest and real-name from it. It does
 * not copy token, phone, vsign, time or isNew.
 */
package com.obmetro.sdk.entity.response;

/**
 * 登录应答：用户信息、登录令牌与账号状态
 */
public class ResponseLoginData extends ResponseData {

    private String uid;
    private String userName;
    private String vsign;
    private String time;
    private boolean isNew;
    private String phone;
    private String token;
    private int age;
    private boolean guest;
    private boolean realName;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getVsign() {
        return vsign;
    }

    public String getTime() {
        return time;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getAge() {
        return age;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isRealName() {
        return realName;
    }

}
