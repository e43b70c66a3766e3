/*
 * Carries one debug flag for initialization; it stays false until setDebug(true) is called.
 */
package com.obmetro.sdk.entity;

/**
 * 初始化参数
 */
public class OkInitEntity {

    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
