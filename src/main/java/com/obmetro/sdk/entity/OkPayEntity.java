/*
 * A mutable set of string payment fields that the game fills through setters before paying. Every
 * field starts null, and no setter checks or trims its input. isValid tests only five required
 * fields, and toString lists most fields for logging. Because the check only looks at length, an
 * unset value and an empty value both fail, while a value of spaces passes.
 */
package com.obmetro.sdk.entity;

/**
 * 支付参数：由游戏传入，下单时发送给服务端
 */
public class OkPayEntity {

    /**
     * The product id is both displayed by OkYsdkPayDialog and passed to placeOrder.
     */
    private String productId;
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String extraData;
    private String serverId;
    private String serverName;
    private String balance;
    private String currency;
    private String vipLevel;
    private String gamecno;
    private String channel;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 下单至少需要商品、用户、角色、区服和游戏订单号
     */
    public boolean isValid() {
        // Example: productId, uid, roleId and serverId are set but gamecno is "". notEmpty fails
        // on gamecno, so the result is false. roleName, the levels, balance, currency, channel and
        // extraData never affect the result.
        return notEmpty(productId) && notEmpty(uid) && notEmpty(roleId) && notEmpty(serverId) && notEmpty(gamecno);
    }

    private static boolean notEmpty(String value) {
        // " " has length 1, so whitespace counts as not empty.
        return value != null && value.length() > 0;
    }

    @Override
    public String toString() {
        // balance, currency and vipLevel are not included in this string.
        return "OkPayEntity{productId='" + productId + "', uid='" + uid + "', roleId='" + roleId + "', roleName='" + roleName
                + "', roleLevel='" + roleLevel + "', serverId='" + serverId + "', serverName='" + serverName
                + "', gamecno='" + gamecno + "', extraData='" + extraData + "', channel='" + channel + "'}";
    }
}
