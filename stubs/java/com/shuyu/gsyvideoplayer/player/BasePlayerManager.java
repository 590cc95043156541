package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's engine base (com.shuyu.gsyvideoplayer), which no registry here
 * serves: keeps the mute flag and the speed.
 */
public abstract class BasePlayerManager implements IPlayerManager {

    private boolean needMute;
    private float speed = 1f;

    @Override
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    @Override
    public boolean isNeedMute() {
        return needMute;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void release() {
        needMute = false;
        speed = 1f;
    }
}
