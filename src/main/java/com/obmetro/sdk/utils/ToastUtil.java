/*
 * Shows short toasts, either from a string resource looked up by name through
 * ResourceFinder.getStringId or from raw text. The one-name version and showRawMsg skip a null
 * context or empty text. The two-argument version has no such guard.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 显示Toast
 */
public class ToastUtil {
    public static void show(Context context, String strMsgId){
        if(context != null && !TextUtils.isEmpty(strMsgId)){
            int msgIntId = ResourceFinder.getStringId(context, strMsgId);
            Toast.makeText(context, context.getResources().getString(msgIntId),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the resource text, then ", " and the description. Example: "Network error" and
     * "timeout" give "Network error, timeout". A null description appends "null".
     */
    public static void show(Context context, String strMsgId, String strMsgDesc){
        int msgIntId = ResourceFinder.getStringId(context, strMsgId);
        Toast.makeText(context, context.getResources().getString(msgIntId) + ", " + strMsgDesc,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows msg as given, with no resource lookup.
     */
    public static void showRawMsg(Context context, String msg){
        if(context != null && !TextUtils.isEmpty(msg)){
            Toast.makeText(context, msg,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
