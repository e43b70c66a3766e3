/*
 * Reports a game role: every field of the OkRoleEntity, including its report type, followed by
 * device, platform and time values. The user is identified by the role's own user id sent as uid,
 * so no LoginSession token is involved.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.entity.RequestParams;

/**
 * 角色信息上报请求：角色的全部字段与上报类型（create 创建角色，login 进入游戏或升级）
 */
public class RoleInfoRequest extends BaseRequest {

    /**
     * Held by reference and read field by field only in buildParams. A null role makes buildParams
     * throw on the first getter; later changes to the entity show up in parameters built
     * afterwards.
     */
    private final OkRoleEntity role;

    public RoleInfoRequest(Context context, OkRoleEntity role) {
        super(context);
        this.role = role;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("uid", role.getUserId());
        params.add("type", role.getType());
        params.add("roleid", role.getRoleId());
        params.add("rolename", role.getRoleName());
        params.add("serverid", role.getServerId());
        params.add("servername", role.getServerName());
        params.add("rolelevel", role.getRoleLevel());
        params.add("viplevel", role.getVipLevel());
        params.add("power", role.getPower());
        params.add("currency", role.getCurrency());
        params.add("balance", role.getBalance());
        params.add("rolecreatetime", role.getRoleCreateTime());
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/role/roleInfo";
    }
}
