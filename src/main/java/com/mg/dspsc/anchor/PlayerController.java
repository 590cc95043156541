package com.mg.dspsc.anchor;

import android.text.TextUtils;
import android.widget.VideoView;

/**
 * Prepares a picked video in a VideoView for preview.
 */
public class PlayerController {
    private final VideoView videoView;

    public PlayerController(VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Shows the first frame of the video already set on the view, without starting playback.
     */
    public void load(String path) {
        if (videoView == null || TextUtils.isEmpty(path)) {
            return;
        }
        videoView.seekTo(1);
    }
}
