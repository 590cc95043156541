package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's statistics callback (com.arthenica.ffmpegkit), which no registry here
 * serves.
 */
public interface StatisticsCallback {

    void apply(Statistics statistics);
}
