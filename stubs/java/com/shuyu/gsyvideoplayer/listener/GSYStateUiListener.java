package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's state callback (com.shuyu.gsyvideoplayer), which no registry here
 * serves. States: 0 normal, 1 preparing, 2 playing, 5 paused, 6 completed, 7 error.
 */
public interface GSYStateUiListener {

    void onStateChanged(int state);
}
