// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.user;

import com.EldaLio.remote.bean.LoginDao;

/**
 * 当前登录的渠道用户
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();
    private LoginDao user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * 还没有用户登录时为 null
     */
    public LoginDao getUser() {
        return user;
    }

    public void setUser(LoginDao user) {
        this.user = user;
    }
}
