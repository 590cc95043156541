package com.mg.dspsc.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's player view: the standard player with a cover picture (loadCoverImage) shown until
 * playback starts, and a play/pause toggle for screens that drive it from their own button.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the picture at url (a video's first frame for a video path) as the cover; res is shown
     * while it loads and when it can't be read.
     */
    public void loadCoverImage(String url, int res) {
        if (coverImage == null) {
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (getThumbImageView() != coverImage) {
            setThumbImageView(coverImage);
        }
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .placeholder(res)
                .error(res)
                .into(coverImage);
    }

    /**
     * Plays when paused or stopped, pauses when playing.
     */
    public void togglePlay() {
        clickStartIcon();
    }
}
