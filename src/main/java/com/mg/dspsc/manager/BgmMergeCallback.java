/*
 * Reports the outcome of the background-music mix that BgmMergeStep starts, tracking it under the
 * step's event labels and ending the export. Null is passed as the downstream callback because
 * BgmMergeStep holds none.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

class BgmMergeCallback implements AudioExtractCallback {
    final BgmMergeStep bgmMergeStep;

    BgmMergeCallback(BgmMergeStep step) {
        this.bgmMergeStep = step;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        EventTracker.getInstance().track("视频合成", "聊天/滚动推文失败", bgmMergeStep.exportManager.worksCache);
        bgmMergeStep.exportManager.handleMergeError(bgmMergeStep.workInfo, null, errorCode, errorMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        EventTracker.getInstance().track("视频合成", "聊天/滚动推文", bgmMergeStep.exportManager.worksCache);
        bgmMergeStep.exportManager.finishExport(bgmMergeStep.workInfo, null, code);
    }
}
