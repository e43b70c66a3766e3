/*
 * Stores placed orders in a local SQLite table keyed by order number, with the player and the time
 * of insertion, so they can be listed per player and removed by order number. Each method opens
 * the database and closes the helper before it returns.
 */
package com.obmetro.sdk.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmetro.sdk.entity.OkPayOrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存已下单的订单，供支付后查询订单状态
 */
public class OkPayOrderDBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "ok_pay_order.db";
    private static final String TABLE = "pay_order";

    public OkPayOrderDBHandler(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cno TEXT PRIMARY KEY, player_id TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertPayOrder(OkPayOrderEntity order) {
        ContentValues values = new ContentValues();
        values.put("cno", order.getCno());
        values.put("player_id", order.getPlayerId());
        values.put("create_time", System.currentTimeMillis());
        try {
            // Because cno is the primary key, CONFLICT_REPLACE makes a second insert of the same
            // order overwrite its row, resetting create_time to now instead of failing.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    /**
     * 某个玩家保存的订单，先下的在前
     */
    public List<OkPayOrderEntity> queryPayOrders(String playerId) {
        List<OkPayOrderEntity> orders = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"cno"}, "player_id = ?",
                new String[]{playerId == null ? "" : playerId}, null, null, "create_time");
        try {
            while (cursor.moveToNext()) {
                orders.add(new OkPayOrderEntity(playerId, cursor.getString(0)));
            }
        } finally {
            // The cursor is closed before the helper, because closing the helper closes the
            // database the cursor reads from.
            cursor.close();
            close();
        }
        return orders;
    }

    public void deletePayOrder(String cno) {
        try {
            getWritableDatabase().delete(TABLE, "cno = ?", new String[]{cno});
        } finally {
            close();
        }
    }
}
