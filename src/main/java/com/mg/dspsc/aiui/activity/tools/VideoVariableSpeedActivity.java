/*
 * Lets the user pick one video, preview it in a looping player, choose a playback speed on a seek
 * bar and export a re-timed copy through ffmpeg into the works folder. initView registers the
 * picker launcher, opens the picker at once and wires the seek bar and both buttons. A pick lands
 * in onVideoPicked, which stores selectedMedia and restarts the player; getVideoBuilder reads that
 * selection. The seek bar keeps progress current, and onProcessClick turns it into a speed between
 * 0.5 and 2 with calculateSpeed when the export starts. Both outcomes close the progress dialog
 * and report a usage event.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import logger.util.log.Logger2;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.binding.VideoVariableSpeedBinding;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoVariableSpeedActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoVariableSpeedBinding>{

    OrientationUtils orientationUtils;
    SampleCoverVideo videoPlayer;
    private ImageView thumbView;
    /**
     * Used both as the screen title and as the label on the usage events reported on success and
     * on error.
     */
    private final String title8 = "视频变速";
    /**
     * Null until the first confirmed pick; onProcessClick refuses to run while it is null, and
     * getVideoBuilder dereferences it without a check.
     */
    private Media selectedMedia ;

    /**
     * Registered in initView before openPicker first launches it.
     */
    private ActivityResultLauncher<Intent> pickerLauncher ;

    private void onVideoPicked(ActivityResult result) {
        // Only the picker's own result code is handled; any other code leaves the current
        // selection and player untouched.
        if (result.getResultCode() == 19901026) {
            Intent data = result.getData();
            ArrayList<Media> media = data.getParcelableArrayListExtra("select_result");
            if (media != null) {
                // openPicker sets max_select_count to 1, so index 0 is the whole selection.
                if (!media.isEmpty()) {
                    // Stops the current playback before the selection changes, so the player is
                    // released before initVideo runs with the new media.
                    videoPlayer.release();
                    selectedMedia = media.get(0) ;
                    initVideo() ;
                }else {
                    // An empty confirmed selection closes the screen instead of leaving it without
                    // a video.
                    finish() ;
                }
            }
        }
    }
    private void onPickClick(View view) {
        openPicker() ;
    }
    private void onProcessClick(View view) {
        // Nothing is exported without a selection; the toast is the only feedback.
        if(selectedMedia == null) {
            showToast("请选择视频") ;
            return ;
        }
        // The dialog and the ffmpeg job start only inside onOpen, that is, only once
        // Utils.userTools calls back.
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("请稍后...") ;
                String fileName = FileUtil.extractFileNameByPath(selectedMedia.path) ;
                String extensionName = FileUtil.getExtensionName(selectedMedia.path) ;
                // The output is named after the source file with "VariableSpeed" and the source's
                // extension, so exporting the same source again targets the same path.
                String outPutPath = CommonConfig.getWorksPath() + fileName+"VariableSpeed."+extensionName ;

                // The speed is read from progress when the export starts, e.g. progress 100 gives
                // 100 × 1.5 / 100 + 0.5 = 2.0, passed as the string "2.0".
                ffmpegHelper = VideoCutter.cut(selectedMedia.path, outPutPath, String.valueOf(calculateSpeed(progress)), new AudioExtractCallback() {
                    @Override
                    public void onError(int id, String error) {
                        dismissDialog() ;
                        showToast("视频变速失败") ;
                        // The error text from ffmpeg goes into the usage event, after the dialog
                        // is closed and the toast shown.
                        UmengUtil.useEventMapUserUse("-1", UserManager.TOOL_EVENT, error,title8);
                    }
                    @Override
                    public void onSuccess(int id, String message) {
                        UmengUtil.useEventMapUserUse(UserManager.TOOL_EVENT, "成功",title8);

                        dismissDialog() ;
                        File file = new File(outPutPath) ;
                        // Hands the finished output file to FileUtil.saveToMediaStore, with this
                        // activity as the context.
                        FileUtil.saveToMediaStore(file,VideoVariableSpeedActivity.this) ;
                        Utils.toolUsedSuccessfully() ;
                    }
                }) ;
            }
        }) ;
    }

    private void openPicker() {
        // Without storage-management permission the picker is not opened; the permission flow is
        // started with its explanation text and the method returns.
        if(!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            ArrayList<String> denys =new ArrayList<>() ;
            denys.add("存储权限用于选择视频素材") ;
            ArrayList<String> permissions=new ArrayList<>() ;
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE) ;
            Utils.goPermission(this,denys,permissions);
            return;
        }
        Intent intent = new Intent() ;
        intent.setClass(this,PickerActivity.class) ;
        intent.putExtra("select_mode",102);
        // A single selection, which onVideoPicked relies on by taking only the first item.
        intent.putExtra("max_select_count",1);
        pickerLauncher.launch(intent);
    }

    /**
     * Last seek bar value, written only by the seek bar listener in initView.
     */
    private int progress ;
    /**
     * Clamps progress to 0..100 and maps it linearly onto 0.5..2.0: 0 gives 0.5, 100 gives 1.5 +
     * 0.5 = 2.0, and anything above 100 also gives 2.0.
     */
    public double calculateSpeed(int progress) {
        if(progress < 0){
            progress = 0;
        }else if(progress > 100){
            progress = 100;
        }

        // 映射到0.5到2的范围
        double mappedValue = progress * 1.5 / 100.0 + 0.5;
        return mappedValue ;
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {

        // The picked file's path is played directly, with caching while it plays.
        String proxyUrl = selectedMedia.path ;
        Logger2.debug("proxyUrl = " + proxyUrl) ;

        // Glide draws a frame of the picked video into the shared thumbnail view, showing gray
        // until it loads.
        Glide.with(this).load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbView) ;

        // Looping keeps the preview running while the user adjusts the speed; orientation
        // utilities are off, in line with isAutoRotateAllowed returning false.
        return new GSYVideoOptionBuilder()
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
                .setLooping(true)// 播放重复
                .setSeekRatio(1.0F);
    }

    @Override
    public void onFullscreenChanged() {
    }
    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }


    @Override
    protected void initView() {
        initStatusBar(getBinding().headerLayout.headerView);
        setTitleText(title8);
        RxBus.get().register(this);

        videoPlayer = getBinding().playerView;
        // One thumbnail view is created here and shared with getVideoBuilder, which loads each new
        // selection into it.
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE) ;

        // This has to run before openPicker below launches it, and AndroidX requires
        // registerForActivityResult to be called before the activity reaches STARTED.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    onVideoPicked(result) ;
                }
        );

        openPicker() ;

        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener's parameter shadows the field, hence the qualified this for both
                // the write and the label.
                VideoVariableSpeedActivity.this.progress = progress ;
                getBinding().progressText.setText(""+VideoVariableSpeedActivity.this.progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The speed is not a setting to keep: it once went into the background-music
                // volume (CommonSetting), which the tweet exports then used.
            }
        });
        // Set after the listener, so the field and the label start at the bar's middle (1.25x).
        getBinding().seekBar.setProgress(50);
        getBinding().pickButton.setOnClickListener(v->onPickClick(v));
        getBinding().processButton.setOnClickListener(v->onProcessClick(v));
    }

}
