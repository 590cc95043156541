/*
 * State callback declaring five integer state codes, 1 to 5, alongside methods for state changes
 * and output-size success.
 */
package com.mg.dspsc.callback;

public interface StateListener {

    int STATE_STARTED = 1;
    int STATE_RUNNING = 2;
    int STATE_PAUSED = 3;
    int STATE_PENDING = 4;
    int STATE_CANCELLED = 5;
    void onStateChanged(int state);

    void onSuccess(int outputSize);
}
