/*
 * Lets the user pick one video, plays it on a loop inside a crop overlay sized to the video's
 * shape, and crops it with ffmpeg to the box the user drew at the chosen aspect ratio. initView
 * registers the picker and the ratio list, then opens the picker at once. onPickResult stores the
 * chosen Media and calls initVideo. getVideoBuilder sets up playback and schedules
 * adjustPlayerSize, which reads the video's pixel size and resizes the overlay and the player to
 * match. onCutClick relies on that pixel size to map the overlay's box to video pixels, then saves
 * the output to the media store.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import logger.util.log.Logger2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.aiui.adapter.rv.RatioAdapter;
import com.mg.dspsc.databinding.ActivityVideoCutBinding;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoCutActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, ActivityVideoCutBinding> {
    /**
     * Stays null until the picker returns a non-empty list; onCutClick refuses to run while it is
     * null.
     */
    private Media selectedMedia;      //选中的媒体文件
    /**
     * Filled by adjustPlayerSize from the file itself, and used by onCutClick to scale overlay
     * coordinates into video pixels; both stay 0 until that first layout pass runs.
     */
    private int videoWidth;           // 视频原始分辨率
    private int videoHeight;
    /**
     * -1 means not yet measured: adjustPlayerSize copies the overlay's box size only once, so
     * every later video is fitted into that first box rather than into the already resized one.
     */
    private double rectWidth = -1d;      //选择框大小
    private double rectHeight = -1d;
    private ActivityResultLauncher<Intent> pickerLauncher;
    // 播放器
    SampleCoverVideo videoPlayer;
    private ImageView thumbImage;    //封面图
    /**
     * Replaced in initView by the ratio list from DataManager; the initializer only keeps it
     * non-null before that.
     */
    private List<TextBean> textItems = new ArrayList<>();
    private RatioAdapter aspectAdapter;

    @Override
    public void initVideo() {
        super.initVideo();
        // Starts playback as soon as the base class has applied the player setup.
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.toolbar);
        setTitleText("视频裁剪");

        RxBus.get().register(this);

        videoPlayer = getBinding().videoPlayer;
        thumbImage = new ImageView(this);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);

        // Registered during creation, as the result API requires, so the launcher exists before
        // openVideoPicker launches it a few lines later.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPickResult(result)
        );

        textItems = DataManager.getInstance().getVideoRatios();
        aspectAdapter = new RatioAdapter();
        aspectAdapter.setList(textItems);
        aspectAdapter.setOnItemClickListener((adapter, view, position) -> {
            onRatioItemClick(adapter, view, position);
        });
        getBinding().rvRatio.setAdapter(aspectAdapter);
        getBinding().rvRatio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        getBinding().rvRatio.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves an 8dp gap to the right of each ratio item in the horizontal list.
                outRect.set(0, 0, Utils.dip2px(VideoCutActivity.this, 8), 0);
            }
        });
        // The overlay starts with whatever item the adapter reports as selected, before the user
        // taps any ratio.
        getBinding().cropView.setAspect(aspectAdapter.getSelectedItem().radio);
        openVideoPicker();
        getBinding().btnChoose.setOnClickListener(view -> onChooseClick(view));
        getBinding().btnCut.setOnClickListener(view -> onCutClick(view));
    }

    /**
     * 选择视频
     *
     * @param view
     */
    private void onChooseClick(View view) {
        openVideoPicker();
    }

    /**
     * 开始裁剪
     *
     * @param view
     */
    private void onCutClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        // Indices 0 to 3 are read as left, top, right and bottom in overlay pixels; dividing by
        // the overlay's box size gives fractions that are then multiplied by the video size.
        float[] cutArr = getBinding().cropView.getCutArr();
        Logger2.log("cutArr:: " + GsonUtils.beanToJson(cutArr));
        Logger2.log("cutArr:: getRectWidth = " + getBinding().cropView.getRectWidth() + ";getRectHeight = " + getBinding().cropView.getRectHeight());
        // Example: a 1920x1080 video in a 960x540 box with cutArr [100, 50, 580, 410] gives left
        // 200, top 100, width 1920*480/960 = 960 and height 1080*360/540 = 720.
        float left = videoWidth * (cutArr[0] / getBinding().cropView.getRectWidth());
        float top = videoHeight * (cutArr[1] / getBinding().cropView.getRectHeight());
        float width = videoWidth * ((cutArr[2] - cutArr[0]) / getBinding().cropView.getRectWidth());
        float height = videoHeight * ((cutArr[3] - cutArr[1]) / getBinding().cropView.getRectHeight());
        Logger2.log("cutArr:: width = " + width + ";height = " + height);

        // The crop runs only inside the callback passed to Utils.userTools; the success path then
        // reports through Utils.toolUsedSuccessfully.
        Utils.userTools(this, () -> {
            showDialog("正在裁剪中...");
            String fileName = FileUtil.extractFileNameAndExByPath(selectedMedia.path);
            // A timestamp is put before the source file name, so repeated crops of the same file
            // get different output names in the works folder.
            String outputPath = CommonConfig.getWorksPath() + TimeFormatter.getTimeStamp() + fileName;
            ffmpegHelper = VideoCutter.cropVideo(selectedMedia.path, width, height, left, top, outputPath, new AudioExtractCallback() {
                @Override
                public void onError(int sessionId, String errorMessage) {
                    // Both callbacks close the progress dialog; only success copies the output
                    // into the media store.
                    dismissDialog();
                    showToast("裁剪失败");
                }

                @Override
                public void onSuccess(int sessionId, String url) {
                    dismissDialog();
                    FileUtil.saveToMediaStore(new File(outputPath), VideoCutActivity.this);
                    Utils.toolUsedSuccessfully();
                }
            });
        });
    }

    /**
     * 选择视频回调
     *
     * @param result
     */
    private void onPickResult(ActivityResult result) {
        // Only this result code is handled; any other result, such as leaving the picker, keeps
        // the current video as it is.
        if (result.getResultCode() == 19901026) {
            ArrayList files = result.getData().getParcelableArrayListExtra("select_result");
            if (files != null) {
                // An empty selection closes the screen, while a null list is ignored.
                if (files.isEmpty()) {
                    finish();
                } else {
                    // The current player is released before switching, and only the first item is
                    // taken because the picker is limited to one file.
                    videoPlayer.release();
                    selectedMedia = (Media) files.get(0);
                    initVideo();
                }
            }
        }
    }

    private void onRatioItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The selection is updated first so that getSelectedItem returns the tapped ratio;
        // updateCropRect then redraws the box in the new shape.
        aspectAdapter.setSelectedPosition(position);
        getBinding().cropView.setAspect(aspectAdapter.getSelectedItem().radio);
        getBinding().cropView.updateCropRect();
    }

    /**
     * 打开视频选择
     */
    private void openVideoPicker() {
        // Without this permission the user is sent to the permission screen with an explanation,
        // and the picker is not launched.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> descriptions = new ArrayList<>();
            descriptions.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, descriptions, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // Picker options: this mode with at most one selectable file.
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    /**
     * 调整播放区域容器大小
     */
    private void adjustPlayerSize() {
        // Posted to the overlay so that it runs after layout, when the overlay's box size can be
        // read.
        getBinding().cropView.post(new Runnable() {
            @Override
            public void run() {
                // 检查Activity和View状态
                if (isFinishing() || getBinding() == null) {
                    return;
                }
                int[] videoWidthHeight = Utils.getVideoWidthHeight(selectedMedia.path);
                videoWidth = videoWidthHeight[0];
                videoHeight = videoWidthHeight[1];
                Logger2.log("mVideoWidth = " + videoWidth);
                Logger2.log("mVideoHeight = " + videoHeight);
                if (rectWidth < 0) {
                    rectWidth = getBinding().cropView.getRectWidth();
                }
                if (rectHeight < 0) {
                    rectHeight = getBinding().cropView.getRectHeight();
                }
                // The smaller scale keeps the whole frame inside the box. Example: box 1000x800,
                // video 1920x1080 gives scales 0.5208 and 0.7407, so the scale is 0.5208 and the
                // size is 1000x562.
                double scaleWidth = rectWidth / videoWidth;
                double scaleHeight = rectHeight / videoHeight;
                double scale = Math.min(scaleWidth, scaleHeight);
                // 计算最终宽高（保持宽高比）
                float cutWidth = (int) (videoWidth * scale);
                float cutHeight = (int) (videoHeight * scale);

                Logger2.log("getRectHeight() = " + getBinding().cropView.getRectHeight());
                Logger2.log("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);

                // The overlay and the player get the same size so the crop box lies exactly over
                // the video picture; updateCropRect refits the box to the new overlay size.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) getBinding().cropView.getLayoutParams();
                layoutParams.width = (int) cutWidth;
                layoutParams.height = (int) cutHeight;
                getBinding().cropView.setLayoutParams(layoutParams);
                getBinding().cropView.updateCropRect();

                ViewGroup.MarginLayoutParams playerParams =
                        (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                playerParams.width = (int) cutWidth;
                playerParams.height = (int) cutHeight;
                videoPlayer.setLayoutParams(playerParams);
            }
        });
    }

    @Override
    public void onFullscreenChanged() {

    }

    @Override
    public void onBackPressed() {
        // If the player is in its full window, back only leaves that window.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all players once the base teardown has run.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the shared player manager so playback follows the
        // screen's lifecycle.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // The local file path is used as the play URL as it is.
        String proxyUrl = selectedMedia.path;
        Logger2.log("proxyUrl = " + proxyUrl);
        // 封面图
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbImage);
        // Called here, so each newly picked video resizes the overlay and the player again.
        adjustPlayerSize();
        // Playback loops, caches while playing, locks to landscape in full screen and skips the
        // full-screen animation.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImage)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setAutoFullWithSize(false)    //全屏，是否竖屏
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setLooping(true)             // 开启循环播放
                .setSeekRatio(1);    //快进、快退比例
    }

    @Override
    public boolean isAutoRotateAllowed() {
        // Turns off the player's rotation with the device.
        return false;
    }
}
