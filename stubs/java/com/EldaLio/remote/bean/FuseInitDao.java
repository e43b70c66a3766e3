// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.bean;

/**
 * 初始化参数（当前没有字段）
 */
public class FuseInitDao {
}
