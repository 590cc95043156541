/*
 * Runnable that hides the chat fragment's stop button; StreamResponseCallback.onStart posts it
 * when the reply stream starts.
 */
package com.mg.dspsc.aiui.fragment;

import android.view.View;

class HideStopButtonTask implements Runnable {
    final StreamResponseCallback callback;

    HideStopButtonTask(StreamResponseCallback ic) {
        this.callback = ic;
    }

    @Override
    public void run() {
        callback.fragment.stopTv.setVisibility(View.GONE);
    }
}
