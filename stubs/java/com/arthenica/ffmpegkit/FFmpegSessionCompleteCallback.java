package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's completion callback (com.arthenica.ffmpegkit), which no registry here
 * serves. Called on the session's worker thread when the run ends.
 */
public interface FFmpegSessionCompleteCallback {

    void apply(FFmpegSession session);
}
