// Stand-in for the Kuaishou TurboAgent ad-statistics SDK (com.kwai.monitor.log, not on Maven Central), not the real SDK.
package com.kwai.monitor.log;

/**
 * Stand-in for the Kuaishou (kwai) monitor SDK's OAID provider interface (not on Maven Central).
 */
public interface OAIDProxy {

    String getOAID();
}
