// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.config;

/**
 * 渠道框架的配置
 */
public class AppConfig {

    /** SDK 初始化是否完成 */
    public static boolean isInit;

    /** 签名密钥：SECRETTOKEN 紧接 appKey；替身与网关替身约定同一个签名码 */
    public static String SECRETTOKEN = "b2tnYW1lV2FsbAo";

    public static String appKey = "";
}
