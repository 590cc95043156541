/*
 * Callback that receives one message string from its caller.
 */
package com.mg.dspsc.callback;

public interface MessageListener {
    void onMessage(String msg);
}
