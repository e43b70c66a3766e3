/*
 * An immutable order handed to the game: OkYsdkPayDialog builds it from the cached user id and the
 * cno returned by the server, then stores it and passes it on.
 */
package com.obmetro.sdk.entity;

/**
 * 支付完成后交给游戏的订单：玩家ID与平台订单号
 */
public class OkPayOrderEntity {

    private String playerId;
    private String cno;

    public OkPayOrderEntity(String playerId, String cno) {
        this.playerId = playerId;
        this.cno = cno;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getCno() {
        return cno;
    }

    @Override
    public String toString() {
        return "OkPayOrderEntity{playerId='" + playerId + "', cno='" + cno + "'}";
    }
}
