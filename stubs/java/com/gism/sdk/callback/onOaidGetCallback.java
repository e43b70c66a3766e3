// Stand-in for the UC Gism ad-statistics SDK (com.gism.sdk, not on Maven Central), not the real SDK.
package com.gism.sdk.callback;

/**
 * Stand-in for the UC Gism SDK's OAID callback (not on Maven Central).
 */
public interface onOaidGetCallback {

    void onOaidGet(String oaid);
}
