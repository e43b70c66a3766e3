// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not on Maven Central), not the real SDK.
package com.bun.miitmdid.supplier;

/**
 * 设备标识的提供者
 */
public interface IdSupplier {

    String getOAID();

    /**
     * 用完后释放
     */
    void shutDown();
}
