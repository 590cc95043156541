package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Stand-in for GSYVideoPlayer's view-to-manager bridge (com.shuyu.gsyvideoplayer), which no registry
 * here serves: gives a player view the engine it plays with.
 */
public interface GSYVideoViewBridge {

    IPlayerManager getPlayer();
}
