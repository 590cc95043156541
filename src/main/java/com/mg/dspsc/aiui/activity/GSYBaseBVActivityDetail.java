/*
 * Base activity for detail pages that hold one GSY video player, tying playback and screen
 * orientation to the activity lifecycle. A subclass supplies the player, its option builder and
 * the rotation flags, then calls initVideo(), which creates the OrientationUtils and builds the
 * player with this activity as its callback. Once the video is prepared, onPrepared enables
 * auto-rotation and sets isVideoInited, which gates both configuration forwarding and release in
 * onDestroy. isPaused is set by onPause and cleared by onResume, and it also blocks configuration
 * forwarding. Back presses and the fullscreen button use the same OrientationUtils and the
 * player's window fullscreen.
 */
package com.mg.dspsc.aiui.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.base.BaseActivity2;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Objects;

/**
 * 带视频播放控件的详情页基类，负责横竖屏切换和随生命周期暂停、恢复、释放播放。
 */
public abstract class GSYBaseBVActivityDetail<T extends GSYBaseVideoPlayer, VB extends ViewBinding> extends
        BaseVBFfmpegActivity<VB> implements
        VideoAllCallBack,
        BaseActivity2 {

    /**
     * Stays null until initOrientationUtils() runs; most uses check for null, but
     * startFullscreen() and onPrepared do not.
     */
    protected OrientationUtils orientationUtils;

    /**
     * onPause sets this and onResume clears it; onConfigurationChanged reads it so that rotations
     * arriving while the page is in the background are dropped.
     */
    protected boolean isPaused;

    /**
     * Only onPrepared sets this; until then rotation is not forwarded to the player and onDestroy
     * does not release it.
     */
    protected boolean isVideoInited;

    /**
     * Pauses getCurrentPlayer() rather than the layout player, so a window-fullscreen player, when
     * one is showing, is the one paused; orientationUtils is told of the pause only once it
     * exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getVideoPlayer().getCurrentPlayer().onVideoPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        isPaused = true;
    }

    /**
     * Mirror of onPause: resumes the current player and clears the pause flag, so configuration
     * changes reach the player again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVideoPlayer().getCurrentPlayer().onVideoResume();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
        isPaused = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release needs the video marked ready by onPrepared, and a null player or current player is
        // skipped.
        if (isVideoInited && getVideoPlayer() != null && getVideoPlayer().getCurrentPlayer() != null) {
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Runs on every destroy, whether or not the video ever became prepared.
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Turns the screen back to portrait first; if backFromWindowFull reports that a window
     * fullscreen was closed, the press is consumed, otherwise the activity handles back as usual.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before onPrepared or while paused, a configuration change never reaches the player.
        if (isVideoInited && !isPaused) {
            // Passes the same action-bar and status-bar flags that startFullscreen uses, so both
            // paths treat the bars alike.
            getVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, isShowActionBar(), isShowStatusBar());
        }
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) {
            // onQuitFullscreen always returns the screen to portrait when orientationUtils exists.
            orientationUtils.backToProtVideo();
        }
    }

    /**
     * This and the following empty callbacks satisfy VideoAllCallBack; a subclass can override any
     * of them to react to that player event.
     */
    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onComplete(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Fails with NullPointerException and this message when the player prepares before
        // initOrientationUtils ran.
        Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
        // Example: with isAutoRotateAllowed() true and the default isFullscreenLocked() false,
        // rotation is enabled; if the lock returns true, rotation stays off whatever the first
        // answer is.
        orientationUtils.setEnable(isAutoRotateAllowed() && !isFullscreenLocked());
        isVideoInited = true;
    }

    /**
     * 初始化自动旋转工具类，在initVideo()方法里调用本方法。
     */
    public void initOrientationUtils(){
        // The option comes from getOrientationOption(), which returns null unless overridden.
        orientationUtils = new OrientationUtils(this, getVideoPlayer(), getOrientationOption());

        // Auto-rotation stays off until onPrepared decides from isAutoRotateAllowed() and
        // isFullscreenLocked().
        orientationUtils.setEnable(false);
        // The fullscreen click handler is attached only when the player exposes a fullscreen
        // button.
        if (getVideoPlayer().getFullscreenButton() != null) {
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    startFullscreen();

                    // Runs after startWindowFullscreen has been called, so the subclass hook sees
                    // the fullscreen request already made.
                    onFullscreenChanged();
                }
            });
        }
    }

    /**
     * Posting to the main looper lets callers on any thread pause the player; the pause runs on a
     * later turn of the main thread, not inside the call.
     */
    protected void postPauseVideo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getVideoPlayer().getCurrentPlayer().onVideoPause();
            }
        });
    }

    /**
     * Same as postPauseVideo but resumes; the two posts run in the order they were made.
     */
    protected void postResumeVideo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getVideoPlayer().getCurrentPlayer().onVideoResume();
            }
        });
    }

    /**
     * 先调用 {@link #initOrientationUtils()}，再用Builder初始化播放控件
     */
    public void initVideo() {
        // Order matters: orientationUtils must exist before the built player can call back into
        // onPrepared, which requires it.
        initOrientationUtils();
        // Registering this activity as VideoAllCallBack routes player events, onPrepared and
        // onQuitFullscreen among them, back into this class.
        getVideoBuilder()
                .setVideoAllCallBack(this)
                .build(getVideoPlayer());
    }

    /**
     * 直接横屏
     */
    public void startFullscreen() {
        orientationUtils.getIsLand();
        // Opens window fullscreen with the same bar flags that onConfigurationChanged passes.
        getVideoPlayer().startWindowFullscreen(this, isShowActionBar(), isShowStatusBar());
    }

    /**
     * 视频准备好后是否启用自动旋转
     */
    public abstract boolean isAutoRotateAllowed();

    /**
     * 返回自定义的OrientationOption
     */
    public OrientationOption getOrientationOption() {
        // The default null is passed straight into the OrientationUtils constructor.
        return null;
    }

    /**
     * 是否在手机侧面感应横屏或转竖屏时，隐藏ActionBar，默认true
     */
    public boolean isShowActionBar() {
        // Read by both startFullscreen and onConfigurationChanged.
        return true;
    }

    /**
     * 是否在手机侧面感应横屏或转竖屏时，隐藏statusBar，默认true
     */
    public boolean isShowStatusBar() {
        return true;
    }

    /**
     * 是否锁定全屏切换，为true时不启用自动旋转，默认false
     */
    public boolean isFullscreenLocked() {
        // Checked only in onPrepared; overriding it to true keeps auto-rotation disabled.
        return false;
    }

    /**
     * 点击全屏按钮并进入全屏后回调
     */
    public abstract void onFullscreenChanged();

    /**
     * 获取视频播放控件
     */
    public abstract T getVideoPlayer();

    /**
     * Supplies the player options; initVideo adds this activity as the callback and builds them
     * onto getVideoPlayer().
     */
    public abstract GSYVideoOptionBuilder getVideoBuilder();

}
