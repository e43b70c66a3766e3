package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.utils.helper.AppStorageHelper;

/**
 * 登录Token工具类
 */
public class OkLoginTokenHelper {
    /**
     * 获得存储的token
     */
    public static String getToken2(Context context) {
        // Pairs with saveOrUpdateToken2 and clearToken2. It uses AppStorageHelper, SingletonCipher
        // and getTokenSaveFileName, unlike OkLoginTokenUtil, so tokens saved through one class are
        // read back through that same class.
        OkLogger.d("OkLoginTokenUtil getToken() is called");
        //1.首先从私有应用目录下读取
        String encryptTokenStr = AppStorageHelper.read(context, OkConstants.getTokenSaveFileName());
        if (!TextUtils.isEmpty(encryptTokenStr)) {
            encryptTokenStr = SingletonCipher.getInstance().decrypt(encryptTokenStr);
            OkLogger.d("get the token from the app file");
        } else {
            OkLogger.e("not get the token from the app file");
        }

        // Holds the decrypted token, or the empty or null read result unchanged.
        return encryptTokenStr;
    }

    /**
     * 保存或更新token
     */
    public static void saveOrUpdateToken2(Context context, String tokenStr) {
        OkLogger.d("OkLoginTokenUtil saveOrUpdateToken() is called");
        // An empty or null token is ignored, so this cannot clear the token; clearToken2 does
        // that.
        if (!TextUtils.isEmpty(tokenStr)) {
            String encryptTokenStr = SingletonCipher.getInstance().encrypt(tokenStr);

            //保存或更新token到应用目录下
            boolean res = AppStorageHelper.write(context, OkConstants.getTokenSaveFileName(), encryptTokenStr);
            if (res) {
                OkLogger.d("save token to app file successfully");
            } else {
                OkLogger.d("save token to app file failed");
            }
        }
    }

    /**
     * 清除存储的token
     */
    public static void clearToken2(Context context) {
        // Removes only the app-private file; there is no SD copy for this token.
        OkLogger.d("OkLoginTokenUtil clearToken() is called");
        AppStorageHelper.delete(context, OkConstants.getTokenSaveFileName());
    }
}
