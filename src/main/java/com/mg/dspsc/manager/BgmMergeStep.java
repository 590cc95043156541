/*
 * Callback that, once an earlier stage succeeds, produces the work's final cache file. With
 * background music it mixes the track into the transfer file; without it, it copies the transfer
 * file unchanged. Either path ends the export with no downstream callback.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

import logging.core.util.Logger;

class BgmMergeStep implements AudioExtractCallback {
    final ExportManager exportManager;
    final DBWorkInfo workInfo;

    BgmMergeStep(ExportManager manager, DBWorkInfo info) {
        this.exportManager = manager;
        this.workInfo = info;
    }

    @Override
    public void onError(int code, String msg) {
        EventTracker.getInstance().track("视频合成", "聊天/滚动推文失败", exportManager.worksCache);
        exportManager.handleMergeError(workInfo, null, code, msg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        Logger.log("compositeVideoAddMP3");
        // An empty or null bgmPath takes the copy branch.
        if (StringUtil.isNotEmpty(workInfo.bgmPath)) {
            VideoCutter.addAudio(
                    exportManager.worksCache.getWorksCacheTransferPath(),
                    workInfo.bgmPath,
                    workInfo.getWorksCachePath(),
                    1,
                    new BgmMergeCallback(this));
        } else {
            // CopyCallback keeps this step's incoming code for finishExport, since the copy result
            // carries none.
            FileUtil.copyFile(workInfo.getWorksCacheTransferPath(),
                    workInfo.getWorksCachePath(),
                    new CopyCallback(this, code));
        }
    }
}
