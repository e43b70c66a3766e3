/*
 * Keeps two encrypted values, an activation flag and an activation time, with two copies of each:
 * a private app file and a file under the external storage root. The getters read the app copy
 * first and fall back to the SD card copy. Whichever copy they find is written to the other place,
 * so a lost copy is rebuilt on the next read. Values are stored as ValueCipher ciphertext and
 * decrypted only when returned. The save methods write both copies and only log failures.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;

/**
 * 激活标志与激活时间工具类
 */
public class OkActivateFlagUtil {

    /**
     * Returns the decrypted activation time, or the empty read when neither copy exists. Example:
     * the app file is missing and the SD file holds ciphertext, so that ciphertext is written back
     * to the app file, then decrypted and returned.
     */
    public static String getActivateTime(Context context) {
        OkLogger.d("OkActivateFlagUtil getActivateTime() is called");

        //1.首先从私有应用目录下读取
        String encryptActivateTime = AppFileStore.readFile(context, OkConstants.getActivateTimeAppSaveFileName());
        if (TextUtils.isEmpty(encryptActivateTime)) {
            OkLogger.a("not get the activate time form the app file");

            //2.如果应用目录下不存在，则到sd卡中读取
            encryptActivateTime = SdCardFileUtil.readSdCardFile(context, OkConstants.getActivateTimeSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(encryptActivateTime)) {
                //如果sd卡中也没有，返回为空
                OkLogger.a("not get the activate time from the sd card file");
            } else {
                OkLogger.d("get the activate time from the sd card file");
                //sd卡中存在，就需要写入到应用目录下
                AppFileStore.writeFile(context, OkConstants.getActivateTimeAppSaveFileName(), encryptActivateTime);
            }
        } else {
            OkLogger.d("get the activate time from the app file");
            //3.如果应用目录下存在，需要写入到sd卡中
            SdCardFileUtil.writeSdCardFile(context, OkConstants.getActivateTimeSdCardSaveFilePath(context), encryptActivateTime);
        }

        // An empty or null read is returned as it is, so decrypt is only ever given non-empty
        // ciphertext.
        return TextUtils.isEmpty(encryptActivateTime) ? encryptActivateTime : new ValueCipher().decrypt(encryptActivateTime);
    }

    public static void saveFlag(Context context) {
        OkLogger.d("OkActivateFlagUtil saveFlag() is called");
        // The flag is encrypted once and the same ciphertext goes to both places, so either copy
        // decrypts to the same value.
        String encryptFlag = new ValueCipher().encrypt(OkConstants.ACTIVATE_FLAG);

        //保存标志到应用目录下
        boolean res = AppFileStore.writeFile(context, OkConstants.getActivateFlagAppSaveFileName(), encryptFlag);
        if (res) {
            OkLogger.d("save activate flag to app file successfully");
        } else {
            OkLogger.d("save activate flag to app file failed");
        }

        //保存标志到sd卡文件中
        boolean res2 = SdCardFileUtil.writeSdCardFile(context, OkConstants.getActivateFlagSdCardSaveFilePath(context), encryptFlag);
        if (res2) {
            OkLogger.d("save activate flag to sd card file successfully");
        } else {
            OkLogger.d("save activate flag to sd card file failed");
        }
    }

    /**
     * 保存激活时间
     */
    public static void saveActivateTime(Context context) {
        OkLogger.d("OkActivateFlagUtil saveActivateTime is called");
        // The current wall-clock time in milliseconds, as decimal digits. Each call overwrites
        // both copies, so calling it again moves the time that getActivateTime returns.
        String activateTime = String.valueOf(System.currentTimeMillis());
        String encryptActivateTime = new ValueCipher().encrypt(activateTime);

        //保存激活时间到应用目录下
        boolean res = AppFileStore.writeFile(context, OkConstants.getActivateTimeAppSaveFileName(), encryptActivateTime);
        if (res) {
            OkLogger.d("save activate time to app file successfully");
        } else {
            OkLogger.d("save activate time to app file failed");
        }

        //保存激活时间到sd卡文件中
        boolean res2 = SdCardFileUtil.writeSdCardFile(context, OkConstants.getActivateTimeSdCardSaveFilePath(context), encryptActivateTime);
        if (res2) {
            OkLogger.d("save activate time to sd card file successfully");
        } else {
            OkLogger.d("save activate time to sd card file failed");
        }
    }

    /**
     * 获得标志
     */
    public static String getFlag(Context context) {
        OkLogger.d("OkActivateFlagUtil getFlag() is called");
        //1.首先从私有应用目录下读取
        String encryptFlag = AppFileStore.readFile(context, OkConstants.getActivateFlagAppSaveFileName());
        if (TextUtils.isEmpty(encryptFlag)) {
            OkLogger.a("not get the activate flag form the app file");

            //2.如果应用目录下不存在，则到sd卡中读取
            encryptFlag = SdCardFileUtil.readSdCardFile(context, OkConstants.getActivateFlagSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(encryptFlag)) {
                //如果sd卡中也没有，返回为空
                OkLogger.a("not get the activate flag from the sd card file");
            } else {
                OkLogger.d("get the activate flag from the sd card file");
                //sd卡中存在，就需要写入到应用目录下
                AppFileStore.writeFile(context, OkConstants.getActivateFlagAppSaveFileName(), encryptFlag);
            }
        } else {
            OkLogger.d("get the activate flag from the app file");
            //3.如果应用目录下存在，需要写入到sd卡中
            SdCardFileUtil.writeSdCardFile(context, OkConstants.getActivateFlagSdCardSaveFilePath(context), encryptFlag);
        }

        // As in getActivateTime, an empty read skips decryption and comes back unchanged.
        return TextUtils.isEmpty(encryptFlag) ? encryptFlag : new ValueCipher().decrypt(encryptFlag);
    }
}
