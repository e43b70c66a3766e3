/*
 * Shows queued Android dialogs one at a time through one shared instance. addDialog only enqueues;
 * showDialogs or showNext displays the head of the queue. Each shown dialog's dismiss listener
 * clears current and calls showNext to advance. The queue and current are guarded by the instance
 * lock. For example, adding A then B and calling showDialogs shows A, and dismissing A shows B.
 */
package com.obmetro.sdk.handler;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * 弹框队列：依次显示，前一个关闭后再显示下一个
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();
    private final LinkedList<Dialog> queue = new LinkedList<>();
    private Dialog current;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addDialog(Dialog dialog) {
        // Null, the dialog now showing and a dialog already queued are ignored, so each dialog is
        // queued once.
        if (dialog != null && dialog != current && !queue.contains(dialog)) {
            queue.add(dialog);
        }
    }

    /**
     * 开始显示队列中的弹框
     */
    public void showDialogs() {
        showNext();
    }

    /**
     * 当前没有弹框在显示时，显示下一个
     */
    public synchronized void showNext() {
        // A current dialog that is set but no longer showing does not block; it is replaced by the
        // next one.
        if (current != null && current.isShowing()) {
            return;
        }
        current = queue.poll();
        if (current == null) {
            return;
        }
        // Replaces any dismiss listener the dialog already had.
        current.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                synchronized (DialogManager.this) {
                    current = null;
                }
                showNext();
            }
        });
        current.show();
    }

    public synchronized void clear() {
        queue.clear();
        current = null;
    }
}
