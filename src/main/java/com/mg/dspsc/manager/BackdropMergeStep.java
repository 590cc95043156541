/*
 * Runs after an earlier stage succeeds. When the work has a background template whose local file
 * exists, it overlays that video on the subtitled MP4 and lets BackdropMergeCallback finish the
 * export. Otherwise it finishes the export at once with the incoming code. Failures are tracked
 * and routed to handleMergeError.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.VideoBackdropBean;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

class BackdropMergeStep implements AudioExtractCallback {
    final ExportManager exportManager;
    final DBWorkInfo workInfo;
    final AudioExtractCallback callback;

    BackdropMergeStep(ExportManager manager, DBWorkInfo info, AudioExtractCallback callback) {
        this.exportManager = manager;
        this.workInfo = info;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg) {
        EventTracker.getInstance().track("视频合成", "视频合成失败", exportManager.worksCache);
        exportManager.handleMergeError(workInfo, callback, code, msg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        if (StringUtil.isNotBlank(workInfo.bgmTemplate)) {
            // bgmTemplate holds JSON for a VideoBackdropBean; only its local path is used here.
            VideoBackdropBean templateBean = GsonUtils.jsonToBean(workInfo.bgmTemplate, VideoBackdropBean.class);
            if (StringUtil.isNotBlank(templateBean.getLocalPath()) &&
                    FileUtil.isExist(templateBean.getLocalPath())) {
                // Mode 0, reading the subtitled MP4 and writing to the same work's backdrop MP4
                // path.
                VideoCutter.addBackdrop(workInfo.getWorksCacheSrtMp4Path(),
                        templateBean.getLocalPath(),
                        workInfo.getWorksCacheVideoBackdropMp4Path(),
                        0, new BackdropMergeCallback(this));
            } else {
                // A configured but missing backdrop is logged and skipped rather than failing the
                // export.
                exportManager.logMessage("视频背景丢失");
                EventTracker.getInstance().track("视频合成", "", exportManager.worksCache);
                exportManager.finishExport(workInfo, callback, code);
            }
        } else {
            EventTracker.getInstance().track("视频合成", "", exportManager.worksCache);
            exportManager.finishExport(workInfo, callback, code);
        }
    }
}
