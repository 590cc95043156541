/*
 * Lets the user pick a video and a picture, then writes a new video with that picture as its
 * cover. initView registers two picker result handlers and opens the video picker at once. The
 * chosen items are kept in selectedMedia and coverMedia, and each choice is loaded into the
 * player's thumbnail view. onSaveClick needs both choices, then runs VideoCutter.addCover into the
 * works folder and adds the output to the MediaStore. Both pickers first check
 * MANAGE_EXTERNAL_STORAGE and send the user to the permission flow when it is missing.
 * getVideoBuilder builds player options from selectedMedia.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.binding.VideoCoverBinding;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import logger.util.log.Logger2;

import java.util.ArrayList;

public class VideoCoverActivity extends GSYBaseBVActivityDetail<StandardGSYVideoPlayer, VideoCoverBinding> {
    StandardGSYVideoPlayer videoPlayer;
    FrameLayout container;
    private ImageView coverImage;
    /**
     * Both launchers are registered in initView before pickVideo launches the first one.
     */
    private ActivityResultLauncher<Intent> videoPicker;
    private ActivityResultLauncher<Intent> coverPicker;
    /**
     * Null until the cover picker returns a non-empty list; onSaveClick refuses to run while it or
     * selectedMedia is null.
     */
    private Media coverMedia;
    private Media selectedMedia;
    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.statusBar);
        setTitleText("视频加封面");
        RxBus.get().register(this);
        videoPlayer = getBinding().videoPlayer;
        container = getBinding().container;
        coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both picker results load into this same view, so the latest choice replaces whatever it
        // showed.
        videoPlayer.setThumbImageView(coverImage);
        videoPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onVideoPicked(result));
        coverPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                // result code the picker reports for a finished selection
                if (o.getResultCode() == 19901026) {
                    Intent data = o.getData();
                    // The picker returns its choices as a Parcelable list under "select_result".
                    ArrayList<Media> result = data.getParcelableArrayListExtra("select_result");
                    if (result != null) {
                        Logger2.log(GsonUtils.beanToJson(result));
                        if (!result.isEmpty()) {
                            // Stop the current playback so the chosen cover shows in the player.
                            videoPlayer.release();

                            // Only the first entry is used; the picker is limited to one item.
                            coverMedia = result.get(0);
                            Glide.with(VideoCoverActivity.this)
                                    .load(coverMedia.path)
                                    .placeholder(android.R.color.darker_gray)
                                    .into(coverImage);
                        }
                    }
                }

            }
        });


        // Opens the picker straight away; without the permission it goes to the permission flow
        // and returns, leaving selectedMedia null.
        pickVideo();
        getBinding().coverButton.setOnClickListener(view -> onCoverClick(view));
        getBinding().saveButton.setOnClickListener(view -> onSaveClick(view));
    }

    private void onVideoPicked(ActivityResult o) {
        // Any other result code leaves the current selection unchanged.
        if (o.getResultCode() == 19901026) {
            Intent data = o.getData();
            ArrayList<Media> result = data.getParcelableArrayListExtra("select_result");
            if (result != null) {
                if (!result.isEmpty()) {
                    videoPlayer.release();
                    selectedMedia = result.get(0);
                    // Glide loads the video path into the thumbnail view, replacing any cover
                    // shown there.
                    Glide.with(this)
                            .load(selectedMedia.path)
                            .placeholder(android.R.color.darker_gray)
                            .into(coverImage);

                } else {
                    // An empty selection closes the screen; a missing list does nothing.
                    finish();
                }
            }
        }
    }

    private void pickCover() {
        // Without the permission, the instructions and permission name go to Utils.goPermission
        // and no picker opens.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permission_instructions = new ArrayList<>();
            permission_instructions.add("存储权限用于选择图片素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permission_instructions, permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // image picking mode
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);


        coverPicker.launch(intent);
    }

    private void onCoverClick(View view) {
        pickCover();



    }

    /**
     * Checks the video first, then the cover, showing one prompt per missing item.
     */
    private void onSaveClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");

            return;
        }

        if (coverMedia == null) {
            showToast("请设置封面图片");
            return;
        }
        // The conversion runs in onOpen, which Utils.userTools invokes through SheetCallback.
        Utils.userTools(this, new SheetCallback() {

            @Override
            public void onOpen() {
                showDialog("正在转换中...");
                // Name is the source file name, an underscore, the current time and the source
                // extension.
                String  fname = FileUtil.extractFileNameByPath(selectedMedia.path)+  "_" + TimeFormatter.now() + "." + FileUtil.getExtensionNameFromUrl(selectedMedia.path);
                // fall back to a short, time based name for long file names
                if(fname.length()>18){
                    fname = TimeFormatter.now()+"."+FileUtil.getExtensionNameFromUrl(selectedMedia.path);
                }
                // The output path is the works folder joined with fname; the result arrives
                // through one of the two callbacks below.
                VideoCutter.addCover(selectedMedia.path, coverMedia.path,
                        CommonConfig.getWorksPath() + fname, new AudioExtractCallback() {
                            @Override
                            public void onError(int code, String msg) {
                                // Both outcomes close the progress dialog opened in onOpen.
                                dismissDialog();
                                showToast("设置失败");
                            }

                            @Override
                            public void onSuccess(int code, String outputFile) {
                                dismissDialog();
                                showToast("设置成功:" + outputFile);
                                Utils.toolUsedSuccessfully();
                                // The finished file is added to the MediaStore with type
                                // video/mp4, and the screen stays open for another run.
                                FileUtil.saveToMediaStore(VideoCoverActivity.this, outputFile, "video/mp4");

                            }
                        });
            }
        });







    }

    /**
     * Same permission gate as pickCover, but opens the picker in video mode and reports to
     * videoPicker.
     */
    private void pickVideo() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permission_instructions = new ArrayList<>();
            permission_instructions.add("存储权限用于选择视频素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permission_instructions, permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // video picking mode
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);

        videoPicker.launch(intent);
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // The picked file's local path is used directly as the play URL, so selectedMedia must be
        // set before this runs.
        String proxyUrl = selectedMedia.path;
        Logger2.log("proxyUrl = " + proxyUrl);
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(coverImage);
        // Same options as the backdrop preview except looping, which is not set here.
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder()
                .setThumbImageView(coverImage)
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
                .setSeekRatio(1);
        return builder;
    }

    @Override
    public StandardGSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onFullscreenChanged() {

    }
}
