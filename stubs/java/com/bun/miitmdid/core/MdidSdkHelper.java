// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not on Maven Central), not the real SDK.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 获取 OAID：返回 1008614 时结果稍后在工作线程交给监听；
 * 1008611 不支持的厂商，1008612 不支持的设备，1008613 配置文件出错，1008615 反射调用出错（这些不回调）
 */
public class MdidSdkHelper {

    /** 本机的结果码；替身默认支持（异步），测试可改为其他结果码 */
    public static int sInitResult = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        int result = sInitResult;
        if (result == 1008614) {
            // This OAID is a UUID of the package name, so it is the same on every device, whereas
            // the real SDK's OAID identifies the device.
            final String oaid = UUID.nameUUIDFromBytes(("oaid:" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString();
            new Thread(() -> listener.OnSupport(true, new Supplier(oaid)), "mdid-sdk").start();
        }
        return result;
    }

    private static class Supplier implements IdSupplier {

        private String oaid;

        Supplier(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public void shutDown() {
            oaid = null;
        }
    }
}
