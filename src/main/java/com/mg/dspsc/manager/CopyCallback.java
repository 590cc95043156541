/*
 * Completes BgmMergeStep's no-music path after the file copy succeeds, tracking the event and
 * finishing the export with the code captured when the copy began.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.callback.ResponseListener;

class CopyCallback implements ResponseListener {
    final BgmMergeStep bgmMergeStep;
    final int code;

    CopyCallback(BgmMergeStep step, int code) {
        this.bgmMergeStep = step;
        this.code = code;
    }

    @Override
    public void onSuccess(String result) {
        EventTracker.getInstance().track("视频合成", "聊天/滚动推文", bgmMergeStep.exportManager.worksCache);
        bgmMergeStep.exportManager.finishExport(bgmMergeStep.workInfo, null, code);
    }
}
