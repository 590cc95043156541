package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's ijkplayer engine (com.shuyu.gsyvideoplayer), which no registry here
 * serves; see {@link BasePlayerManager}.
 */
public class IjkPlayerManager extends BasePlayerManager {
}
