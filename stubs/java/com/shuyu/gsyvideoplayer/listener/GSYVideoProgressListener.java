package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's progress callback (com.shuyu.gsyvideoplayer), which no registry here
 * serves: progress and buffered progress in percent, position and duration in milliseconds.
 */
public interface GSYVideoProgressListener {

    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
