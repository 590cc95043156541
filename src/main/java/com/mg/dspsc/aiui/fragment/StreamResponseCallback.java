/*
 * Receives ChatClient events for one request and passes each to the fragment. Each chunk is posted
 * as a StreamResponseHandler, the start event removes the waiting row and hides the stop button,
 * and completion ends typing and refreshes the reset link. All three events clear the fragment's
 * requesting flag.
 */
package com.mg.dspsc.aiui.fragment;

import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.network.bean.StreamInfo;

import launcher.core.ActivityLauncher;

class StreamResponseCallback implements DialogActionListener {
    final AiChatFragment fragment;
    final StreamInfo assistantInfo;
    final StreamInfo userInfo;

    StreamResponseCallback(AiChatFragment fragment, StreamInfo assistantInfo, StreamInfo userInfo) {
        this.fragment = fragment;
        this.assistantInfo = assistantInfo;
        this.userInfo = userInfo;
    }

    @Override
    public void showDialog(ActivityLauncher dialog, String requestId, String system, String fullResponse) {
        fragment.requesting = false;
        fragment.post(new StreamResponseHandler(this, fullResponse, dialog));
    }

    @Override
    public void onStart() {
        fragment.requesting = false;
        fragment.chatAdapter.setTyping(false);
        fragment.chatAdapter.getData().remove(fragment.loadingInfo);
        fragment.post(new HideStopButtonTask(this));

    }


    @Override
    public void onComplete() {
        fragment.requesting = false;
        fragment.chatAdapter.setTyping(false);
        // After a user stop, pending adapter messages are dropped so no more text is typed.
        if (fragment.userStopped) {
            fragment.chatAdapter.clearMessages();
        }

        fragment.updateResetVisibility();
    }

}
