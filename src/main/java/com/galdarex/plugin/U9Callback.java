/*
 * Single-method callback that receives an integer result code and a message.
 */
package com.galdarex.plugin;

public interface U9Callback {

    void onBack(int code, String message);
}
