package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's player-engine contract (com.shuyu.gsyvideoplayer), which no registry
 * here serves. The stand-in decodes nothing; an engine only keeps the settings a view reads.
 */
public interface IPlayerManager {

    void setNeedMute(boolean needMute);

    boolean isNeedMute();

    void setSpeed(float speed);

    float getSpeed();

    void release();
}
