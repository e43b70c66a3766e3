/*
 * Holds the initialization data-cache reply as read-only values with getters only.
 * DataCacheHandler.cacheData copies the age, guest, real-name and recharge-check values from it,
 * and copies total pay only when it is non-empty. The bind warning and broadcast values are not
 * copied there.
 */
package com.obmetro.sdk.entity.response;

/**
 * 初始化数据缓存应答：游戏配置与当前用户的状态
 */
public class DataCacheResponse extends ResponseData {

    private int age;
    private boolean guest;
    private boolean realName;
    private boolean rechargeCheck;
    private boolean bindWarn;
    private String totalPay;
    private String broadcastId;
    private String broadcastHtml;

    public int getAge() {
        return age;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isRechargeCheck() {
        return rechargeCheck;
    }

    public boolean isBindWarn() {
        return bindWarn;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getBroadcastHtml() {
        return broadcastHtml;
    }

}
