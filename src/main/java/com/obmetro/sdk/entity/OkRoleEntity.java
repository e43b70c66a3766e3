/*
 * A mutable set of string role fields reported by the game, with a public clone. Every value is a
 * String, including level, power, balance and creation time, so nothing here parses numbers. clone
 * gives a shallow copy. Since every field is an immutable String reference, calling a setter on
 * the copy never changes the original.
 */
package com.obmetro.sdk.entity;

/**
 * 角色信息：创建角色、进入游戏、升级时上报
 */
public class OkRoleEntity implements Cloneable {

    /**
     * RebateRequester reads roleId and serverId from the cached role; both are sent empty when no
     * role is cached.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String vipLevel;
    private String userId;
    private String power;
    private String currency;
    private String balance;
    private String roleCreateTime;
    private String type;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies every field. This works because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception cannot occur while Cloneable is implemented. It is wrapped as an
            // unchecked error, so callers do not have to catch it.
            throw new AssertionError(e);
        }
    }
}
