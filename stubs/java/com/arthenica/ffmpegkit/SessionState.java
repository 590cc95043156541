package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's SessionState (com.arthenica.ffmpegkit), which no registry here serves.
 */
public enum SessionState {
    CREATED,
    RUNNING,
    FAILED,
    COMPLETED
}
