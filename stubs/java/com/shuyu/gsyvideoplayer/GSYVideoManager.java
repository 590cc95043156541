package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoManager (com.shuyu.gsyvideoplayer), which no registry here serves. The shared
 * manager and the app-wide actions on every player view: release all, leave fullscreen, pause and
 * resume.
 */
public class GSYVideoManager extends GSYVideoBaseManager {

    private static GSYVideoManager videoManager;

    private GSYVideoManager() {
        init();
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer player : GSYBaseVideoPlayer.activePlayers()) {
            player.release();
        }
        instance().releaseMediaPlayer();
    }

    /** Leaves fullscreen in the context's activity; true when a player was fullscreen there. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        for (GSYBaseVideoPlayer player : GSYBaseVideoPlayer.activePlayers()) {
            if (player.isIfCurrentIsFullscreen() && CommonUtil.scanForActivity(player.getContext()) == activity) {
                player.backFromFull();
                return true;
            }
        }
        return false;
    }

    public static void onPause() {
        for (GSYBaseVideoPlayer player : GSYBaseVideoPlayer.activePlayers()) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        onResume(true);
    }

    public static void onResume(boolean seek) {
        for (GSYBaseVideoPlayer player : GSYBaseVideoPlayer.activePlayers()) {
            player.onVideoResume(seek);
        }
    }
}
