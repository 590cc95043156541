/*
 * Callback reporting a titled boolean check and a separate integer status.
 */
package com.mg.dspsc.callback;

public interface StatusCallback {

    void onCheck(String title, boolean bol);

    void onCount(int status);
}
