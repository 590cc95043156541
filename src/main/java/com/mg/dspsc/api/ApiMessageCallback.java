/*
 * Callback that receives a single message string from API-related code.
 */
package com.mg.dspsc.api;

public interface ApiMessageCallback {
    void onApiMessage(String message);
}
