/*
 * Opens the picker as soon as the screen starts, and again from the switch button. A picked video
 * replaces the preview through onPickResult, which sets selectedMedia and calls initVideo, while
 * getVideoBuilder builds the player and thumbnail from it. The convert button checks selectedMedia
 * and passes through Utils.userTools. It then runs VideoCutter.removeAudio into the works folder
 * and reports the outcome by toast and event.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.binding.RemoveAudioActivityBinding;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频去除声音: picks one video, previews it, and writes a copy without its sound into the works
 * folder (name_time.ext), then adds it to the media store. Built like VideoAudioExtractionActivity.
 */
public class VideoRemoveAudioActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, RemoveAudioActivityBinding> {
    /**
     * Taken from the binding in initView and handed to the base class through getVideoPlayer.
     */
    SampleCoverVideo videoPlayer;
    /**
     * Null until the first pick; the convert button refuses while it is null.
     */
    private Media selectedMedia;
    private ActivityResultLauncher<Intent> pickLauncher;
    private ImageView thumbView;
    /**
     * Used as the screen title and as the label of both outcome events.
     */
    private final String title = "视频去除声音";

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.getRoot());
        setTitleText(title);
        videoPlayer = getBinding().videoPlayer;
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        // Opened straight away, so the screen starts on the picker rather than on an empty player.
        launchPicker();
        getBinding().switchText.setOnClickListener(v -> launchPicker());
        getBinding().videoText.setOnClickListener(this::onRemoveClick);
    }

    private void onRemoveClick(View v) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在转换中...");
                // Named from the source's file name and extension with TimeFormatter.now() between
                // them, so converting the same video twice makes two files.
                String outputPath = CommonConfig.getWorksPath() + FileUtil.extractFileNameByPath(selectedMedia.path)
                        + "_" + TimeFormatter.now() + "." + FileUtil.getExtensionName(selectedMedia.path);
                ffmpegHelper = VideoCutter.removeAudio(selectedMedia.path, outputPath, new AudioExtractCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        dismissDialog();
                        showToast("去除声音失败");
                        // The failure event carries the message from the callback, and no file is
                        // added to the media store.
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_TYPE, msg, title);
                    }

                    @Override
                    public void onSuccess(int code, String path) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_TYPE, "成功", title);
                        dismissDialog();
                        showToast("去除声音成功,已保存到相册");
                        // Adds the file at outputPath to the media store so the result appears in
                        // the album.
                        FileUtil.saveToMediaStore(new File(outputPath), VideoRemoveAudioActivity.this);
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });
    }

    private void launchPicker() {
        // Without this permission the picker is not opened; the user is sent to the permission
        // screen, and this call ends there.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, permissionNames, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // The picker is limited to a single item, and only the first entry of the result is used.
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        pickLauncher.launch(intent);
    }

    /**
     * An empty selection closes the screen, a cancel keeps the current video.
     */
    private void onPickResult(ActivityResult result) {
        // Handles only this result code with data; a null mediaList also leaves the current state
        // unchanged.
        if (result.getResultCode() == 19901026 && result.getData() != null) {
            ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
            if (mediaList != null) {
                if (!mediaList.isEmpty()) {
                    // Releases the old playback before switching, so initVideo sets up the new
                    // video.
                    videoPlayer.release();
                    selectedMedia = mediaList.get(0);
                    initVideo();
                } else {
                    // This close happens even if a video was already loaded.
                    finish();
                }
            }
        }
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Loads the thumbnail with a grey placeholder; in this file initVideo is reached only
        // after selectedMedia is set, so its path is available here.
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbView);
        // Touch enabled, full screen sized to the video, and looping on.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbView)
                .setUrl(selectedMedia.path)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setLooping(true)
                .setSeekRatio(1);
    }

    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }

    @Override
    public void onFullscreenChanged() {
    }
}
