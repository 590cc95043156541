/*
 * Receives the result of the audio mix that AudioMixStep starts. A failure is tracked as a failed
 * composition and handed to the export manager's merge-error handler. A success passes the result
 * code to finishAudioMix.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

import logging.core.util.Logger;

class AudioMixCallback implements AudioExtractCallback {
    final AudioMixStep audioMixStep;

    AudioMixCallback(AudioMixStep step) {
        this.audioMixStep = step;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        EventTracker.getInstance().track("视频合成", "视频合成失败", audioMixStep.exportManager.worksCache);
        audioMixStep.exportManager.handleMergeError(audioMixStep.workInfo,
                audioMixStep.callback, errorCode, errorMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        Logger.log("addSrt");
        // Only the code is forwarded; the message is dropped.
        audioMixStep.exportManager.finishAudioMix(audioMixStep.workInfo,
                audioMixStep.callback, code);
    }
}
