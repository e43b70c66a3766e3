// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.retrofit.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求参数的签名与拼接
 */
public class TransformUtil {

    /**
     * 按 key 排序拼成 key=value&...&key=签名密钥 取 MD5 作 sign，返回 key=value&...&sign=... 的表单数据
     */
    public static String getParams(Map<String, Object> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder data = new StringBuilder();
        for (String k : keys) {
            data.append(k).append('=').append(params.get(k) == null ? "" : params.get(k)).append('&');
        }
        return data + "sign=" + md5(data + "key=" + key);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
