/*
 * Callback that, once an earlier stage succeeds, mixes audioPath into videoPath and writes the
 * result to the works cache transfer path. AudioMixCallback then reports the outcome using this
 * step's work info and downstream callback.
 */
package com.mg.dspsc.manager;

import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

import logging.core.util.Logger;

class AudioMixStep implements AudioExtractCallback {
    /**
     * Shared with AudioMixCallback, which reads these fields to report the outcome.
     */
    final ExportManager exportManager;
    final String videoPath;
    final String audioPath;
    final DBWorkInfo workInfo;
    final AudioExtractCallback callback;

    AudioMixStep(ExportManager manager, String videoPath, String audioPath,
                 DBWorkInfo info, AudioExtractCallback callback) {
        this.exportManager = manager;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.workInfo = info;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String msg) {
        // The incoming code and message are not used.
        Logger.log("compositeVideoAddMP3");
        // Mode 2 here; the background-music step uses mode 1 for the same call. Input first,
        // output last, as in the other steps.
        VideoCutter.addAudio(videoPath, audioPath,
                exportManager.worksCache.getWorksCacheTransferPath(), 2, new AudioMixCallback(this));
    }
}
