// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.bean;

/**
 * 融合登录的应答（由 Gson 填充）
 */
public class LoginDao {

    private String uid;
    private String token;
    private String userName;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "LoginDao{uid=" + uid + ", userName=" + userName + "}";
    }
}
