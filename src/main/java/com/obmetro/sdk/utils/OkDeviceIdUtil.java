/*
 * Gathers device, network and install information, and keeps one stable device id. getDeviceId
 * reads the encrypted id from the app file, then from the SD card, and mirrors whichever copy it
 * found to the other store. Only when both are empty does it build a new id through getFallbackId
 * and store it with saveOrUpdateDeviceId. The fallback prefers the OAID from SharedPreferenceUtil,
 * otherwise it derives a UUID from Build fields, the wlan0 MAC and ANDROID_ID. The other helpers
 * are independent reads of telephony, network and package manager data, several of which turn
 * failures into empty strings or fixed defaults.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.utils.AppFileStore;
import com.obmetro.sdk.utils.SdCardFileUtil;
import com.obmetro.sdk.utils.PermissionUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * 获取设备id及设备相关信息
 */
public class OkDeviceIdUtil {


    /**
     * Encrypts with ValueCipher and writes the same ciphertext to the app file and
     * the SD card. Empty ids are skipped, so an empty value never overwrites a stored one. Write
     * results are only logged.
     */
    private static void saveOrUpdateDeviceId(Context context, String deviceIdStr) {
        OkLogger.d("OkDeviceIdUtil saveOrUpdateDeviceId() is called");
        if (!TextUtils.isEmpty(deviceIdStr)) {
            String encryptDeviceIdStr = new ValueCipher().encrypt(deviceIdStr);

            //保存或更新device id到应用目录下
            boolean res = AppFileStore.writeFile(context, OkConstants.getDeviceIdAppSaveFileName(), encryptDeviceIdStr);
            if (res) {
                OkLogger.d("save device id to app file successfully");
            } else {
                OkLogger.d("save device id to app file failed");
            }

            //保存到sd卡中
            boolean res2 = SdCardFileUtil.writeSdCardFile(context, OkConstants.getDeviceIdSdCardSaveFilePath(context), encryptDeviceIdStr);
            if (res2) {
                OkLogger.d("save device id to sd card file successfully");
            } else {
                OkLogger.d("save device id to sd card file failed");
            }
        }
    }

    /**
     * 获得包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 通过反射调用TelephonyManager中带卡槽参数的方法
     */
    private static String invokeTelephonyMethod(Context context, String methodName, int slotId) {
        // Returns null when the method runs but yields null, and "" when lookup or invocation
        // throws. Callers test with TextUtils.isEmpty, which covers both.
        String ret = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The method is looked up by name on the manager's runtime class, taking a single int
            // slot parameter.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass()
                    .getName());
            Method method = telephonyClass.getMethod(methodName,
                    new Class[]{int.class});
            Object obj = method.invoke(telephonyManager, new Object[]{slotId});
            if (obj != null) {
                ret = obj.toString();
            }
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    /**
     * 获取运营商编号
     */
    public static String getOperatorType(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getSimOperator();
            // 4 is the default for any code not matched below. Example: "46001" gives "2", while
            // any other unlisted code gives "4".
            int ret = 4;
            if (operator != null) {
                //中国移动
                if (operator.equals("46000") || operator.equals("46002")) {
                    ret = 1;
                }
                //中国联通
                else if (operator.equals("46001")) {
                    ret = 2;
                }
                //中国电信
                else if (operator.equals("46003")) {
                    ret = 3;
                }
            }

            return String.valueOf(ret);
        } catch (Exception e) {
            // Any exception yields "" instead of a number, so callers can get "1" to "3", "4" or
            // "".
            return "";
        }
    }

    /**
     * 获取Imei信息
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE the method falls through to the final "". With it, on a
            // restricted device, it returns the initial "".
            if (PermissionUtil.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                if(!PermissionUtil.isRestrictedDevice()){
                    manager.getDeviceId();
                    //获取Android的Imei号
                    try {
                        // From API 26 it uses getImei(), then slot 1 if that is empty. Older
                        // versions use getDeviceId(), then the reflected getDeviceId(int) for slot
                        // 1. If the chosen path throws, getDeviceId() is tried once more. If that
                        // throws too, the outer catch returns "".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imei = manager.getImei();
                            if (TextUtils.isEmpty(imei)) {
                                imei = manager.getImei(1);
                            }
                        } else {
                            imei = manager.getDeviceId();
                            if (TextUtils.isEmpty(imei)) {
                                imei = OkDeviceIdUtil.invokeTelephonyMethod(context, "getDeviceId", 1);
                            }
                        }

                    } catch (Exception e) {
                        imei = manager.getDeviceId();
                    }
                }
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the wlan0 hardware address as colon-separated upper-case hex pairs. When no wlan0
     * interface has an address, or enumeration throws, it returns the fixed "02:00:00:00:00:00".
     */
    public static String getMacAddress(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().equals("wlan0")) {
                    byte[] mac_bytes = intf.getHardwareAddress();
                    if (mac_bytes == null || mac_bytes.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac_bytes) {
                        // %02X formats a byte argument as unsigned, so 0xAB prints "AB", not a
                        // negative number.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        // Removes the colon left after the last pair, e.g. "1A:2B:" becomes
                        // "1A:2B".
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取Apk的大小，直接返回的是String
     */
    public static String getApkSize(Context context) {
        // Returns "0" when any lookup throws or the own package isn't in the list.
        int s = 0;
        String pkName;
        try {
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            pkName = packageInfo.packageName;
            //获取所有已安装程序的包信息
            List<ApplicationInfo> installList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (int i = 0; i < installList.size(); i++) {
                ApplicationInfo applicationInfo = installList.get(i);
                if (applicationInfo.packageName.equals(pkName)) {
                    String sourceDir = applicationInfo.publicSourceDir;
                    s = (int) new File(sourceDir).length();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return String.valueOf(s);
    }

    /**
     * 获取androidId
     */
    public static String getAndroidId(Context context) {
        String androidId;
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null setting is turned into "", so callers and generateUuid never see null.
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Returns labels of user-installed apps and of system apps that have been updated; system apps
     * never updated are left out. There is no try block, so a PackageManager failure propagates to
     * the caller.
     */
    public static List<String> getInstalledAppNames(Context context) {
        List<String> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        //过滤掉系统自带的APP
        List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < applicationInfos.size(); i++) {
            ApplicationInfo applicationInfo = applicationInfos.get(i);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                //如果是系统中自带的应用，这里可以过滤掉
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    appList.add(pm.getApplicationLabel(applicationInfo).toString());
                }
            } else {
                appList.add(pm.getApplicationLabel(applicationInfo).toString());
            }
        }
        return appList;
    }

    /**
     * Linear scan of installed packages for an exact match on one fixed package name. It stops at
     * the first hit and returns false when the list is null.
     */
    public static boolean hasWeChat(Context context) {
        boolean flag = false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Same scan as hasWeChat, with a different fixed package name.
     */
    public static boolean hasQq(Context context) {
        boolean flag = false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Returns the decrypted stored id. It creates and stores a new one only when both the app copy
     * and the SD copy are empty.
     */
    public static String getDeviceId(Context context) {
        OkLogger.d("OkDeviceIdUtil getDeviceId() is called : " + context);

        //如果设备ID为空，那么就重新生成一个
        String deviceId;

        //1.首先从私有应用目录下读取
        String encryptedDeviceId = AppFileStore.readFile(context, OkConstants.getDeviceIdAppSaveFileName());
        if (TextUtils.isEmpty(encryptedDeviceId)) {
            OkLogger.e("not get the deviceId from the app file");

            //2.从SD卡文件读取
            encryptedDeviceId = SdCardFileUtil.readSdCardFile(context, OkConstants.getDeviceIdSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(encryptedDeviceId)) {
                //如果sd卡中也没有，需要重新生成设备ID
                OkLogger.e("not get the deviceId from the sd card file, so generate it");
            } else {
                // The SD copy is written back to the app file, so the next call finds it in the
                // first place it looks.
                OkLogger.d("get the deviceId from the sd card file");
                //sd卡中存在，就需要写入到应用目录下
                AppFileStore.writeFile(context, OkConstants.getDeviceIdAppSaveFileName(), encryptedDeviceId);
            }
        } else {
            OkLogger.d("get the deviceId from the app file");
            //3.如果应用目录下存在，需要写入到sd卡中
            SdCardFileUtil.writeSdCardFile(context, OkConstants.getDeviceIdSdCardSaveFilePath(context), encryptedDeviceId);
        }

        //本地没有存储时先取oaId，oaId无效则取本地生成的UUID
        if (TextUtils.isEmpty(encryptedDeviceId)) {
            // The new id is saved to both stores, so later calls read it back instead of
            // generating another. The id stays stable as long as either copy survives.
            deviceId = getFallbackId(context);
            saveOrUpdateDeviceId(context, deviceId);
        } else {
            //解密
            deviceId = new ValueCipher().decrypt(encryptedDeviceId);
        }
        OkLogger.e("得到的ID ： " + deviceId);
        return deviceId;

    }

    private static String getFallbackId(Context context) {
        String oaId = SharedPreferenceUtil.getOaId(context);
        // An OAID made only of '0' and '-' characters strips to empty and is treated as missing,
        // the same as an empty one.
        if (TextUtils.isEmpty(oaId) || TextUtils.isEmpty(oaId.replace("0", "").replace("-", ""))) {
            oaId = generateUuid(context);
        }
        return oaId;
    }


    /**
     * 通过手机的Build信息、Mac地址与ANDROID_ID构成UUID，去掉"-"后返回
     */
    private static String generateUuid(Context context) {
        // Builds 32 lower-case hex characters. The first half comes from the hash of "32" followed
        // by each Build field length mod 10; the second half from the hash of "okGame" plus the
        // MAC and the ANDROID_ID, which tells apart devices whose MAC is hidden. The same build, MAC
        // and ANDROID_ID always give the same id.
        StringBuilder sb = new StringBuilder();

        // SUPPORTED_ABIS is an array, so its element count is used rather than a string length.
        // The number 32 appends as the two characters "32". Example: a BOARD of length 13
        // contributes the digit "3".
        sb.append(32).
                append(Build.BOARD.length() % 10) // 将主板信息转换到10以内的数
                .append(Build.BRAND.length() % 10) // 将品牌信息转换到10以内的数
                .append(Build.SUPPORTED_ABIS.length % 10)
                .append(Build.DEVICE.length() % 10) // 将系统定制商转换到10以内的数
                .append(Build.DISPLAY.length() % 10) // 将系统显示ID转换到10以内的数
                .append(Build.HOST.length() % 10) // 将HOST值转换到10以内的数
                .append(Build.ID.length() % 10) // 将修订版本列表转换到10以内的数
                .append(Build.MANUFACTURER.length() % 10) // 将硬件制造商转换到10以内的数
                .append(Build.MODEL.length() % 10) // 将版本转换到10以内的数
                .append(Build.PRODUCT.length() % 10) // 将手机产品名转换到10以内的数
                .append(Build.TAGS.length() % 10) // 将描述build的标签转换到10以内的数
                .append(Build.TYPE.length() % 10) // 将BUILD TYPE转换到10以内的数
                .append(Build.USER.length() % 10); // 将USER名称转换到10以内的数

        //以Mac地址与ANDROID_ID区分设备
        String cid3 = "okGame" + getMacAddress(context) + getAndroidId(context);
        // Each int hash widens to a long with sign extension, so the upper eight hex digits of
        // each half are all "0" for a non-negative hash or all "f" for a negative one. Removing
        // the four dashes from the 36-character UUID string leaves 32 characters.
        return new UUID(sb.toString().hashCode(), cid3.hashCode()).toString().replace("-", "");
    }
}
