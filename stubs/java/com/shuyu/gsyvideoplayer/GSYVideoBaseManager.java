package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.lang.ref.WeakReference;

/**
 * Stand-in for GSYVideoPlayer's manager base (com.shuyu.gsyvideoplayer), which no registry here
 * serves. Owns one engine (from getPlayManager, made by init) and the current and previous
 * player listeners.
 */
public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {

    protected IPlayerManager playerManager;
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;

    protected void init() {
        playerManager = getPlayManager();
    }

    protected IPlayerManager getPlayManager() {
        return PlayerFactory.getPlayManager();
    }

    @Override
    public IPlayerManager getPlayer() {
        if (playerManager == null) {
            init();
        }
        return playerManager;
    }

    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    public void setListener(GSYMediaPlayerListener value) {
        listener = value == null ? null : new WeakReference<>(value);
    }

    public void setLastListener(GSYMediaPlayerListener value) {
        lastListener = value == null ? null : new WeakReference<>(value);
    }

    /**
     * Releases the engine at once on the caller's thread in this stub, while the library posts the
     * release to its own handler thread.
     */
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
        }
    }
}
