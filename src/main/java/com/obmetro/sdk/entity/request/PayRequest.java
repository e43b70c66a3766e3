/*
 * Places an order from the H5 pay page. It sends the game's OkPayEntity fields, the channel chosen
 * on the page and the current login token, then device, platform and time values. The entity is
 * held by reference and read field by field only when buildParams runs. The parameters therefore
 * carry whatever values it holds at that moment.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.OkPayEntity;
import com.obmetro.sdk.entity.RequestParams;
import com.obmetro.sdk.model.login.LoginSession;

/**
 * H5支付页下单的请求：游戏传入的支付参数、页面选择的支付方式与当前登录令牌
 */
public class PayRequest extends BaseRequest {

    private OkPayEntity payEntity;
    private String channel;

    /**
     * @param channel 支付页选择的支付方式
     */
    public PayRequest(Context context, OkPayEntity payEntity, String channel) {
        super(context);
        this.payEntity = payEntity;
        this.channel = channel;
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        // Read from LoginSession at build time, so the order belongs to whichever user is logged
        // in when parameters are built.
        params.add("token", LoginSession.getToken());
        params.add("productid", payEntity.getProductId());
        params.add("uid", payEntity.getUid());
        params.add("roleid", payEntity.getRoleId());
        params.add("rolename", payEntity.getRoleName());
        params.add("rolelevel", payEntity.getRoleLevel());
        params.add("serverid", payEntity.getServerId());
        params.add("servername", payEntity.getServerName());
        params.add("balance", payEntity.getBalance());
        params.add("currency", payEntity.getCurrency());
        params.add("viplevel", payEntity.getVipLevel());
        params.add("gamecno", payEntity.getGamecno());
        params.add("extradata", payEntity.getExtraData());
        params.add("channel", channel);
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/pay/placeOrder";
    }
}
