/*
 * Keeps a local SQLite table of game roles keyed by role and server, through one shared instance
 * per process that is built lazily from the held Activity. insertRole writes every field as a
 * bound argument with INSERT OR REPLACE, so reporting the same role on the same server again
 * replaces the whole row and its update time.
 */
package com.obmetro.sdk.utils.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.sdk.utils.OkLogger;

/**
 * 本地角色库：每个区服的每个角色保存一行，再次上报时覆盖为最新的信息
 */
public class OkUserInfoDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ok_user_info.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_ROLE = "ok_role";

    private static OkUserInfoDbHelper instance;

    private OkUserInfoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 使用 Holder 持有的 Activity 的 Application Context，须在 init 之后调用
     */
    public static synchronized OkUserInfoDbHelper getInstance() {
        if (instance == null) {
            // Holder must already hold an Activity; taking the Application Context means the
            // instance does not keep that Activity.
            instance = new OkUserInfoDbHelper(Holder.getInstance().getActivity().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // role_id and server_id are NOT NULL and together form the key, which is why insertRole
        // maps their nulls to empty strings.
        db.execSQL("CREATE TABLE " + TABLE_ROLE + " (" +
                "role_id TEXT NOT NULL, server_id TEXT NOT NULL, user_id TEXT, role_name TEXT, server_name TEXT, " +
                "role_level TEXT, vip_level TEXT, power TEXT, currency TEXT, balance TEXT, role_create_time TEXT, " +
                "type TEXT, update_time INTEGER, PRIMARY KEY (role_id, server_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存角色，值全部以参数绑定
     */
    public void insertRole(OkRoleEntity role) {
        try {
            // update_time is stored in seconds: a call at 12345678 ms stores 12345. Failures are
            // logged and swallowed, so callers get no signal.
            getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE_ROLE + " (role_id, server_id, user_id, " +
                            "role_name, server_name, role_level, vip_level, power, currency, balance, role_create_time, " +
                            "type, update_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{nonNull(role.getRoleId()), nonNull(role.getServerId()), role.getUserId(),
                            role.getRoleName(), role.getServerName(), role.getRoleLevel(), role.getVipLevel(),
                            role.getPower(), role.getCurrency(), role.getBalance(), role.getRoleCreateTime(),
                            role.getType(), System.currentTimeMillis() / 1000});
        } catch (Exception e) {
            OkLogger.e("insertRole failed: " + e);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
