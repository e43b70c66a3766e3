// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.common;

/**
 * 实名状态回调
 */
public interface IRealNameCallbackAdapter {

    void realName(String uid, int status);
}
