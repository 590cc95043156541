/*
 * Callback reporting a progress index and a separate refresh request.
 */
package com.mg.dspsc.callback;

public interface ProgressListener {

    void onProgress(int index);

    void onRefresh();
}
