// Stand-in for the ByteDance (TouTiao) AppLog ad-statistics SDK (com.bytedance.applog, not on Maven Central), not the real SDK.
package com.bytedance.applog;

/**
 * Stand-in for the ByteDance (TouTiao) AppLog SDK's logger interface (not on Maven Central).
 */
public interface ILogger {

    void log(String message, Throwable throwable);
}
