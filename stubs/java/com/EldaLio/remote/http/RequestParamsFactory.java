// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.http;

import android.content.Context;

import java.util.HashMap;

/**
 * 渠道接口的请求参数
 */
public class RequestParamsFactory {

    /**
     * 融合登录：OK 账号的 uid、令牌、用户名与登录时间
     */
    public static HashMap<String, Object> getFuseLoginParamsData(Context context, String uid, String token,
                                                               String userName, String time) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("userName", userName);
        params.put("time", time);
        return params;
    }
}
