// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.common;

/**
 * 游戏的用户监听：账号在 SDK 内退出时通知
 */
public interface UserApiListenerInfo {

    void onLogout(String reason);
}
