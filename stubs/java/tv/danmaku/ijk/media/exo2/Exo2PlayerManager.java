package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.BasePlayerManager;

/**
 * Stand-in for GSYVideoPlayer's ExoPlayer engine (tv.danmaku.ijk.media.exo2), which no registry here
 * serves; see BasePlayerManager.
 */
public class Exo2PlayerManager extends BasePlayerManager {
}
