package com.mg.dspsc.ffmpeg;

import com.arthenica.ffmpegkit.FFmpegKit;

/**
 * The handle of one running {@link VideoCutter} job. release() stops it: the running ffmpeg session
 * is cancelled and the job's callback is not called any more.
 */
public class FfmpegHelper {

    private volatile boolean released;
    private volatile long sessionId = -1;

    public void release() {
        released = true;
        long id = sessionId;
        if (id >= 0) {
            FFmpegKit.cancel(id);
        }
    }

    public boolean isReleased() {
        return released;
    }

    void setSessionId(long id) {
        sessionId = id;
        if (released) {
            FFmpegKit.cancel(id);
        }
    }
}
