/*
 * Receives the result of the backdrop overlay that BackdropMergeStep starts. A failure is tracked
 * as a failed composition and routed to handleMergeError. A success is tracked and ends the export
 * through finishExport with the overlay's code.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

class BackdropMergeCallback implements AudioExtractCallback {
    final BackdropMergeStep backdropMergeStep;

    BackdropMergeCallback(BackdropMergeStep step) {
        this.backdropMergeStep = step;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        EventTracker.getInstance().track("视频合成", "视频合成失败", backdropMergeStep.exportManager.worksCache);
        backdropMergeStep.exportManager.handleMergeError(backdropMergeStep.workInfo,
                backdropMergeStep.callback, errorCode, errorMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        // An empty detail string marks a successful composition.
        EventTracker.getInstance().track("视频合成", "", backdropMergeStep.exportManager.worksCache);
        backdropMergeStep.exportManager.finishExport(backdropMergeStep.workInfo,
                backdropMergeStep.callback, code);
    }
}
