package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's system-MediaPlayer engine (com.shuyu.gsyvideoplayer), which no
 * registry here serves; see {@link BasePlayerManager}. The default engine.
 */
public class SystemPlayerManager extends BasePlayerManager {
}
