/*
 * Encrypts strings with AES under the class's key and Base64-encodes the result without line
 * breaks; decrypt reverses both steps, so encrypt followed by decrypt returns the input.
 */
package com.obmetro.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的值的可逆加密（AES）；解密失败时返回空串
 */
public class ValueCipher {

    private static final byte[] KEY = "ok.sdk.store.key".getBytes(StandardCharsets.UTF_8);

    public String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // A null input throws inside the try, so encrypt also returns an empty string in that
            // case.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            OkLogger.e("encrypt failed: " + e);
            return "";
        }
    }

    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Bad Base64, bad padding and every other failure end in the empty-string result, so
            // callers cannot tell a failure from an empty plain text.
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            OkLogger.e("decrypt failed: " + e);
            return "";
        }
    }
}
