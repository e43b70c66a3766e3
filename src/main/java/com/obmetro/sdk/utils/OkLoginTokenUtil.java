/*
 * Stores the login token encrypted with ValueCipher in one private app file named by
 * OkConstants.getLoginTokenAppSaveFileName. It decrypts on read and deletes the file on clear.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;

/**
 * 登录Token工具类
 */
public class OkLoginTokenUtil {
    /**
     * 获得存储的token
     */
    public static String getToken(Context context) {
        OkLogger.d("OkLoginTokenUtil getToken() is called");
        //1.首先从私有应用目录下读取
        String encryptTokenStr = AppFileStore.readFile(context, OkConstants.getLoginTokenAppSaveFileName());
        // A missing or empty file returns the raw read without decrypting, which callers can test
        // with TextUtils.isEmpty.
        if (!TextUtils.isEmpty(encryptTokenStr)) {
            encryptTokenStr = new ValueCipher().decrypt(encryptTokenStr);
            OkLogger.d("get the token from the app file");
        } else {
            OkLogger.a("not get the token from the app file");
        }

        return encryptTokenStr;
    }

    /**
     * 清除存储的token
     */
    public static void clearToken(Context context) {
        OkLogger.d("OkLoginTokenUtil clearToken() is called");
        AppFileStore.deleteFile(context, OkConstants.getLoginTokenAppSaveFileName());
    }

    /**
     * 保存或更新token
     */
    public static void saveOrUpdateToken(Context context, String tokenStr) {
        OkLogger.d("OkLoginTokenUtil saveOrUpdateToken() is called");
        // An empty token is not written, so it cannot clear a stored one; clearToken does that.
        if (!TextUtils.isEmpty(tokenStr)) {
            String encryptTokenStr = new ValueCipher().encrypt(tokenStr);

            //保存或更新token到应用目录下
            boolean res = AppFileStore.writeFile(context, OkConstants.getLoginTokenAppSaveFileName(), encryptTokenStr);
            if (res) {
                OkLogger.d("save token to app file successfully");
            } else {
                OkLogger.d("save token to app file failed");
            }
        }
    }
}
