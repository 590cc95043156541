package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's log callback (com.arthenica.ffmpegkit), which no registry here serves.
 */
public interface LogCallback {

    void apply(Log log);
}
