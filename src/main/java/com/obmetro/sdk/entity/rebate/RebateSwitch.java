/*
 * A process-wide singleton that keeps one flag in the ok_rebate preferences file. Reads and writes
 * both need Holder to have a current activity. Without one, isRebateUploaded returns false and
 * setRebateUploaded does nothing. The flag persists across restarts only when it was written while
 * an activity was held.
 */
package com.obmetro.sdk.entity.rebate;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmetro.sdk.utils.helper.Holder;

/**
 * 返利上报开关：上报成功后记下，之后不再上报（保存在 SharedPreferences，重启后仍有效）
 */
public class RebateSwitch {

    private static final String SP_NAME = "ok_rebate";
    private static final String KEY_UPLOADED = "rebate_uploaded";
    private static final RebateSwitch INSTANCE = new RebateSwitch();

    public static RebateSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isRebateUploaded() {
        SharedPreferences sp = getSp();
        // A missing preferences object and an unset key both read as false, so an unknown state
        // counts as not uploaded yet.
        return sp != null && sp.getBoolean(KEY_UPLOADED, false);
    }

    public void setRebateUploaded(boolean uploaded) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            // apply updates the in-memory value at once and writes to disk in the background.
            sp.edit().putBoolean(KEY_UPLOADED, uploaded).apply();
        }
    }

    private SharedPreferences getSp() {
        if (Holder.getInstance().getActivity() == null) {
            return null;
        }
        // The application context is used, so every activity reads and writes the same file.
        return Holder.getInstance().getActivity().getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
