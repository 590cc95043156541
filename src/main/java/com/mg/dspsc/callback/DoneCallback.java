/*
 * Parameterless callback signalling that some piece of work is done.
 */
package com.mg.dspsc.callback;

public interface DoneCallback {
    void onDone();
}
