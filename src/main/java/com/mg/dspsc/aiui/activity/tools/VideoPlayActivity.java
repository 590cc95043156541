/*
 * Plays the video of a HomeExampleBean passed in by start(), resizes the player to the video's
 * aspect ratio, and offers a detail button that opens CartoonTweetActivity for the same example.
 * initView reads the bean and, if it is missing, closes the screen before touching the player. It
 * then queues initVideo and fitVideoToView on the player's message queue, so both run once the
 * view is attached. initVideo is overridden to start playback right away.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.binding.VideoPlayBinding;
import com.mg.dspsc.network.bean.HomeExampleBean;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import logger.util.log.Logger2;

public class VideoPlayActivity extends GSYBaseBVActivityDetail<StandardGSYVideoPlayer, VideoPlayBinding> {
    SampleCoverVideo videoPlayer;
    private String videoUrl;
    private ImageView coverView;
    private HomeExampleBean example;
    /**
     * Both dimensions are filled in by fitVideoToView and are used only for the size calculation
     * there.
     */
    private int videoWidth; // 视频原始宽度
    private int videoHeight; // 视频原始高度

    /**
     * 按视频原始宽高比缩放播放器，使其完整放入当前区域
     */
    private void fitVideoToView() {
        // Posting puts the measurement after layout, so getWidth and getHeight hold the player's
        // real size.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                int[] widthAndHeight = Utils.getVideoWidthHeight(videoUrl);
                videoWidth = widthAndHeight[0];
                videoHeight = widthAndHeight[1];
                Logger2.log("mVideoWidth = " + videoWidth);
                Logger2.log("mVideoHeight = " + videoHeight);

                double targetRatio = (double) videoPlayer.getWidth() / (double) videoWidth;
                double targetRatio1 = (double) videoPlayer.getHeight() / (double) videoHeight;

                // The smaller scale makes the video fit both ways. For example, a 1000x400 player
                // and a 1600x800 video give ratios 0.625 and 0.5, so 0.5 is used and the player
                // becomes 800x400: full height, with the width reduced.
                double cutRatio = Math.min(targetRatio, targetRatio1);
                // The int cast drops the fractional pixels before the value is stored in a float.
                float cutWidth = (int) (videoWidth * cutRatio);
                float cutHeight = (int) (videoHeight * cutRatio);

                Logger2.log("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);

                // This cast needs the player's parent to be a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();

                layoutParams.width = (int) cutWidth;
                layoutParams.height = (int) cutHeight;
                videoPlayer.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void initVideo() {
        super.initVideo();
        // Playback starts as soon as the player is configured, without waiting for a tap.
        videoPlayer.startPlayLogic();

    }

    private void onDetailClick(View view) {
        Intent intent = new Intent(VideoPlayActivity.this, CartoonTweetActivity.class);
        // example cannot be null here, because initView closes the screen before setting up this
        // button when the bean is missing.
        intent.putExtra("key", example.getCat_id());
        intent.putExtra("key2", example.getExample_text());
        startActivity(intent);
    }

    /**
     * The bean goes under "key", the extra that initView reads back with getParcelableExtra.
     */
    public static void start(Context context, HomeExampleBean example) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("key", example);
        context.startActivity(intent);
    }

    @Override
    public StandardGSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.titleLayout);
        RxBus.get().register(this);
        Intent intent = getIntent();
        example = intent.getParcelableExtra("key");
        // A missing bean shows a toast and returns early, so videoPlayer is never assigned and
        // nothing is queued.
        if (example != null) {
            videoUrl = example.getVideo_url();
        } else {
            showToast("数据异常");
            finish();
            return;
        }
        setTitleText(example.getResource_name());
        videoPlayer = getBinding().videoPlayer;
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(coverView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // Posting this runnable before fitVideoToView posts its own means initVideo runs first in
        // the queue.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                initVideo();
            }
        });
        // This call is synchronous, so the show type is already set when the posted initVideo
        // runs.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        fitVideoToView();

        getBinding().detailButton.setOnClickListener(view -> onDetailClick(view));
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        String source1 = videoUrl;

        String proxyUrl = source1;
        Logger2.log("proxyUrl = " + proxyUrl);
        Glide.with(this)
                .load(videoUrl)
                .placeholder(android.R.color.darker_gray) // 占位图
                .into(coverView);
        // Compared with the format screen, these options turn on automatic rotation and the
        // fullscreen animation and set no video title.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverView) // 封面图
                .setUrl(proxyUrl) // 播放的视频
                .setCacheWithPlay(true) // 缓存播放视频
                .setIsTouchWiget(true) // 滑动调节视频音量、进度
                .setAutoFullWithSize(true)
                .setRotateViewAuto(true) // 旋转视频
                .setLockLand(false) // 锁定横屏
                .setShowFullAnimation(true)
                .setNeedLockFull(true) // 是否锁定全屏
                .setNeedOrientationUtils(false) // 设置是否需要监听设备方向判断全屏
                .setSeekRatio(1); // 滑动进度尺寸
    }

    @Override
    public void onFullscreenChanged() {
    }

    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }

}
