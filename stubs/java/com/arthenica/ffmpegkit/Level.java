package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's log level (com.arthenica.ffmpegkit), which no registry here serves. Lines
 * read from ffmpeg carry no level, so they are all AV_LOG_INFO.
 */
public enum Level {
    AV_LOG_ERROR,
    AV_LOG_WARNING,
    AV_LOG_INFO
}
