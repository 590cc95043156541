/*
 * Keeps one GSY-based player manager per string key in a static map, created on demand by get, so
 * several video views can play independently. Static helpers loop over the map to pause, resume or
 * release each player, forwarding each call to that manager's current listener. Full-screen state
 * is detected by finding the custom full-screen view in the activity's content layout.
 */
package com.mg.dspsc.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mg.dspsc.R;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerManager extends GSYVideoBaseManager {
    public static final int customSmallId = R.id.custom_small_id;
    public static final int customFullId = R.id.custom_full_id;
    public static String TAG = "GSYVideoManager";

    //播放器相关全局单例
    private static Map<String, VideoPlayerManager> players = new HashMap<>();
    /**
     * Runs the base-class init() so each keyed manager is set up when it is created.
     */
    public VideoPlayerManager() {
        init();
    }

    /**
     * True only when a view with custom_full_id is found under the activity's content view.
     */
    public static boolean isFullScreen(Activity via){
        ViewGroup vp = ((ViewGroup) CommonUtil.scanForActivity(via).findViewById(Window.ID_ANDROID_CONTENT));
        GSYVideoPlayer egsyVideoPlayer = vp.findViewById(R.id.custom_full_id);
        if(egsyVideoPlayer != null){
            return true ;
        }else {
            return false ;
        }
    }


    /**
     * Notifies and releases each player through release(key), then empties the map so later get
     * calls build fresh managers.
     */
    public static void releaseAll() {
        if (players.size() > 0) {
            for (Map.Entry<String, VideoPlayerManager> entry : players.entrySet()) {
                release(entry.getKey());
            }
        }
        players.clear();
    }

    /**
     * Drops the entry without releasing its media player.
     */
    public static void remove(String key) {
        players.remove(key);
    }

    @Override
    protected IPlayerManager getPlayManager() {
        return new IjkPlayerManager();
    }

    /**
     * 退出全屏
     */
    public static boolean backFromFullScreen(Context context,String key) {
        boolean backFrom = false;
        ViewGroup vp = (ViewGroup) (CommonUtil.scanForActivity(context)).findViewById(Window.ID_ANDROID_CONTENT);
        final View oldF = vp.findViewById(customFullId);
        // Only when a full-screen view exists does it hide the navigation keys and notify the
        // key's last listener; the view itself is not removed here.
        if (oldF != null) {
            backFrom = true;
            CommonUtil.hideNavKey(context);
            // get creates a manager when the key is unknown, so this lookup never returns null.
            if ( get(key).lastListener() != null) {
                get(key).lastListener().onBackFullscreen();
            }
        }
        return backFrom;
    }


    /**
     * 获取播放器manager
     */
    public synchronized static VideoPlayerManager get(String key) {
        // A null or empty key throws instead of creating an entry.
        if(TextUtils.isEmpty(key)){
            throw new IllegalStateException("key not be empty");
        }
        VideoPlayerManager player = players.get(key);

        if (player == null) {
            player = new VideoPlayerManager();
            players.put(key, player);
        }
        return player;
    }

    /**
     * 获取播放器manager
     */
    public synchronized static Map<String, VideoPlayerManager> getAll() {
        // Returns the live shared map, not a copy.
        return players;
    }


    public static void release(String key) {
        // Tells the listener that playback completed before the media player is released.
        if (get(key).listener() != null) {
            get(key).listener().onCompletion();
        }
        get(key).releaseMediaPlayer();
    }

    public static void pauseAll() {
        if (players.size() > 0) {
            for (Map.Entry<String, VideoPlayerManager> entry : players.entrySet()) {
                // The instance methods look the manager up again by key, which returns this same
                // entry.
                entry.getValue().pausePlayer(entry.getKey());
            }
        }
    }

    public static void resumeAllWithState(boolean state) {
        if (players.size() > 0) {
            for (Map.Entry<String, VideoPlayerManager> entry : players.entrySet()) {
                entry.getValue().resumePlayerWithState(entry.getKey(),state);
            }
        }
    }


    public static void resumeAll() {
        if (players.size() > 0) {
            for (Map.Entry<String, VideoPlayerManager> entry : players.entrySet()) {
                entry.getValue().resumePlayer(entry.getKey());
            }
        }
    }

    public void pausePlayer(String key) {
        if (get(key).listener() != null) {
            get(key).listener().onVideoPause();
        }
    }

    public void resumePlayer(String key) {
        if (get(key).listener() != null) {
            get(key).listener().onVideoResume();
        }
    }

    /**
     * state is forwarded unchanged to the listener's onVideoResume overload.
     */
    public void resumePlayerWithState(String key,boolean state) {
        if (get(key).listener() != null) {
            get(key).listener().onVideoResume(state);
        }
    }
}
