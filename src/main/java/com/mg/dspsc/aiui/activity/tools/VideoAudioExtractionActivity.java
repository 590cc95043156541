/*
 * Lets the user pick one video, preview it in a looping GSY player and extract its audio track to
 * an MP3 in the works folder. The picker starts as soon as the view is set up, and its result
 * replaces selectedMedia and reinitializes the player. getVideoBuilder reads selectedMedia, so a
 * selection has to exist before the player is built. Extraction runs only after the
 * Utils.userTools sheet calls onOpen, and it reports through AudioExtractCallback, which logs an
 * event, shows a toast and, on success, registers the file with the media store.
 */
package com.mg.dspsc.aiui.activity.tools;

import com.hwangjr.rxbus.RxBus;

import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.binding.VideoExtractionBinding;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import logger.util.log.Logger2;

import java.util.ArrayList;

public class VideoAudioExtractionActivity extends GSYBaseBVActivityDetail<SampleCoverVideo,VideoExtractionBinding> {
    SampleCoverVideo videoPlayer;
    private Media selectedMedia;//选择的视频媒体
    private ActivityResultLauncher<Intent> pickLauncher;

    private ImageView thumbView;
    /**
     * Used both as the title-bar text and as the tool name in the event logs for success and
     * failure.
     */
    private final String title5="音频提取";

    @Override
    protected void initView() {
        initStatusBar(getBinding().includeTitle.getRoot());
        setTitleText(title5);
        RxBus.get().register(this);
        videoPlayer = getBinding().videoPlayer;
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The launcher is registered before launchPicker uses it on the next line, so the first
        // launch already has a callback to deliver to.
        pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        // Opens the picker (or the permission flow) at once, so the screen never waits for a first
        // tap.
        launchPicker();
        getBinding().switchTv.setOnClickListener(this::onPickClick);
        getBinding().videoTv.setOnClickListener(this::onExtractClick);
    }

    private void onPickClick(View v) {
        launchPicker();
    }

    private void onExtractClick(View v) {
        // Guards the path lookups below, since selectedMedia stays null until a picker result with
        // at least one item arrives.
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        // The extraction itself sits inside onOpen, so it runs only if the userTools sheet calls
        // back.
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在转换中...");
                String fileName = FileUtil.extractFileNameByPath(selectedMedia.path);
                // The output path is the works folder, then the source file name, then
                // TimeFormatter.now(), then ".mp3", joined with no separator added here. The
                // timestamp keeps repeated extractions of one video apart. The returned helper is
                // kept in ffmpegHelper.
                ffmpegHelper = VideoCutter.extractAudio(selectedMedia.path, CommonConfig.getWorksPath()+fileName+ TimeFormatter.now()+".mp3", new AudioExtractCallback() {
                    @Override
                    public void onError(int i, String s) {
                        dismissDialog();
                        showToast("提取失败");
                        // Failures are logged with "-1" as the first argument and the callback's
                        // error message.
                        UmengUtil.useEventMapUserUse("-1",UserManager.EVENT_AUDIO_EXTRACT,s,title5);
                    }

                    @Override
                    public void onSuccess(int i, String s) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_AUDIO_EXTRACT,"成功",title5);
                        dismissDialog();
                        showToast("提取成功:"+s);
                        // s is treated as the output file path and registered as audio/mpeg, so it
                        // shows up in media apps. The tool is marked as used only after that.
                        FileUtil.saveToMediaStore(VideoAudioExtractionActivity.this,s, MediaFormat.MIMETYPE_AUDIO_MPEG);
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });

    }

    private void launchPicker() {
        // Without MANAGE_EXTERNAL_STORAGE this only starts the permission flow. The picker opens
        // on a later tap of switchTv.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择视频素材");

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, permissionNames, permissions);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            intent.putExtra("max_select_count", 1);
            pickLauncher.launch(intent);
        }
    }

    private void onPickResult(ActivityResult result) {
        // Only result code 19901026 is handled. A null list is ignored, but an empty list closes
        // the activity, so returning from the picker with nothing selected ends this screen.
        if (result.getResultCode() == 19901026) {
            Intent data = result.getData();
            ArrayList<Media> mediaList = data.getParcelableArrayListExtra("select_result");
            if (mediaList != null) {
                if (!mediaList.isEmpty()) {
                    // The current player is released before selectedMedia changes, so initVideo
                    // builds from the new selection only.
                    videoPlayer.release();
                    selectedMedia = mediaList.get(0);
                    initVideo();
                }else {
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
        // The local file path is used as the URL unchanged, so proxyUrl always equals originalUrl
        // here.
        String originalUrl = selectedMedia.path;
        String proxyUrl = originalUrl;
        Logger2.d("proxyUrl = "+proxyUrl);

        // The thumbnail comes from the same video file, with a dark gray placeholder until Glide
        // finishes loading it.
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbView);


        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();

        // The preview loops, caches while it plays, keeps auto-rotation and orientation handling
        // off, and uses a seek ratio of 1.
        return gsyVideoOption
                .setThumbImageView(thumbView)
                .setUrl(proxyUrl)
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
