/*
 * Declares a single callback, random, that receives two strings.
 */
package com.obmetro.sdk.callback;

public interface ResultCallback {

    void random(String first, String second);
}
