// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.common;

/**
 * 渠道退出框的结果
 */
public interface ExitListener {

    void onExit();

    void onCancel();
}
