/*
 * Holds the login token in a static field shared by all callers; it starts empty, and a null value
 * is stored as empty.
 */
package com.obmetro.sdk.model.login;

import com.obmetro.sdk.utils.OkLoginTokenHelper;
import com.obmetro.sdk.utils.helper.Holder;

/**
 * 当前会话的登录令牌，支付等请求从这里取
 */
public class LoginSession {

    private static String token = "";

    /**
     * 从本地存储取最新的令牌
     */
    public static void refreshToken() {
        // Without a current activity, the previous token is kept.
        if (Holder.getInstance().getActivity() != null) {
            String stored = OkLoginTokenHelper.getToken(Holder.getInstance().getActivity());
            token = stored == null ? "" : stored;
        }
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String newToken) {
        token = newToken == null ? "" : newToken;
    }
}
