/*
 * Keeps one login token as ValueCipher ciphertext in a single private app file named by
 * OkConstants.getTokenSaveFileName, with no SD card copy. saveOrUpdateToken ignores empty tokens,
 * so removal has to go through clearToken, which deletes the file. getToken returns the decrypted
 * token, or the empty read unchanged.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.utils.AppFileStore;

/**
 * 登录Token工具类
 */
public class OkLoginTokenHelper {
    /**
     * 获得存储的token
     */
    public static String getToken(Context context) {
        // Pairs with saveOrUpdateToken and clearToken. OkLoginTokenUtil reads and writes the same
        // file with the same cipher, so a token saved through either class is read back by both.
        OkLogger.d("OkLoginTokenUtil getToken() is called");
        //1.首先从私有应用目录下读取
        String encryptTokenStr = AppFileStore.readFile(context, OkConstants.getTokenSaveFileName());
        // Only a non-empty read is decrypted. After that the variable holds plain text despite its
        // name.
        if (!TextUtils.isEmpty(encryptTokenStr)) {
            encryptTokenStr = new ValueCipher().decrypt(encryptTokenStr);
            OkLogger.d("get the token from the app file");
        } else {
            OkLogger.e("not get the token from the app file");
        }

        return encryptTokenStr;
    }

    /**
     * 保存或更新token
     */
    public static void saveOrUpdateToken(Context context, String tokenStr) {
        OkLogger.d("OkLoginTokenUtil saveOrUpdateToken() is called");
        // An empty token is skipped rather than written, so saving "" leaves the previous token in
        // place.
        if (!TextUtils.isEmpty(tokenStr)) {
            String encryptTokenStr = new ValueCipher().encrypt(tokenStr);

            //保存或更新token到应用目录下
            boolean res = AppFileStore.writeFile(context, OkConstants.getTokenSaveFileName(), encryptTokenStr);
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
    public static void clearToken(Context context) {
        OkLogger.d("OkLoginTokenUtil clearToken() is called");
        // Deletes only the app file; there is no other copy to remove.
        AppFileStore.deleteFile(context, OkConstants.getTokenSaveFileName());
    }
}
