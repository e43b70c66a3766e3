// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not on Maven Central), not the real SDK.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * 设备标识的异步结果（可能在工作线程回调）
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
