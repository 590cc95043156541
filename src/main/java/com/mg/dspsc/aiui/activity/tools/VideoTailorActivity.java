/*
 * Lets the user pick one video, choose a start and end with a waveform range view or with 300 ms
 * step buttons, and cut that span into a new file saved to the gallery. initView opens the picker
 * at once. onVideoPicked then loads the clip into the player, resets the range to the full length
 * and fills a row of thumbnails spaced evenly over the duration. onRangeChanged keeps startTime,
 * endTime and duration in step with the range view. onTailorClick converts these millisecond
 * values to seconds for VideoCutter.trimVideo once Utils.userTools calls back, and an empty pick
 * closes the screen.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.aiui.adapter.rv.ThumbAdapter;
import com.mg.dspsc.binding.VideoTailorBinding;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.widget.WaveCutView2;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logger.util.log.Logger2;

/**
 * 视频剪辑界面
 */
public class VideoTailorActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoTailorBinding> implements WaveCutView2.OnRangeChangeListener {

    private final String title7 = "视频剪辑";
    SampleCoverVideo playerView;
    private ImageView thumbView;
    private ActivityResultLauncher<Intent> pickerLauncher;
    private Media selectedMedia;

    private List<TextBean> thumbs = new ArrayList<>();
    RecyclerView thumbRecycler;
    LinearLayoutManager thumbLayoutManager;
    ThumbAdapter thumbAdapter;
    private int pendingSeek;
    /**
     * Length of the selected span in milliseconds. It is set to the whole clip on pick, set to end
     * minus start in onRangeChanged, and passed to trimVideo.
     */
    public float duration = 0;
    /**
     * Whole clip length in milliseconds from FileUtil.getMp4Duration; buildThumbnails splits it
     * into equal slots.
     */
    public float totalDuration = 0;
    WaveCutView2 waveCutView;
    /**
     * Range bounds in milliseconds: startTime begins at 0, and endTime is set to the truncated
     * clip length on pick.
     */
    public float startTime = 0;
    public float endTime;
    public String outputLabel;
    public int trimIndex;
    public int durationMs;
    public int playPosition;
    OrientationUtils orientationUtils;
    public int pendingCount;

    /**
     * 处理选择视频结果
     * @param result 选择视频结果
     */
    private void onVideoPicked(ActivityResult result) {
        // Only the result code checked here carries picks; any other result leaves the current
        // video, if there is one, in place.
        if (result.getResultCode() == 19901026) {
            ArrayList<Media> picked = result.getData().getParcelableArrayListExtra("select_result");
            if (picked != null) {
                // An empty list closes the screen, while a null list is ignored.
                if (!picked.isEmpty()) {
                    // The old player is released and selectedMedia is set before initVideo,
                    // because getVideoBuilder dereferences selectedMedia.
                    playerView.release();
                    selectedMedia = picked.get(0);
                    initVideo();
                    // This value seeds totalDuration, duration and the full range. Example:
                    // 12345.6 ms gives a range of 0..12345 and an endTime of 12345 after the int
                    // casts.
                    float mp4Duration = FileUtil.getMp4Duration(selectedMedia.path);
                    this.totalDuration = mp4Duration;
                    duration = mp4Duration;
                    waveCutView.setTotalDur((long) mp4Duration);
                    // A new video starts with the whole length selected.
                    waveCutView.setRange(0, (int) mp4Duration);
                    endTime = (int) totalDuration;
                    String endText = TimeFormatter.format((long) this.endTime);
                    getBinding().startTimeText.setText(TimeFormatter.format(0L));
                    getBinding().endTimeText.setText(endText);
                    getBinding().durationText.setText(endText);
                    // Checked because the picker is launched in initView before thumbAdapter is
                    // created; the new source is set before the thumbnails are rebuilt.
                    if (thumbAdapter != null) {
                        thumbAdapter.setVideoSource(selectedMedia.path);
                        buildThumbnails();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * 开始时间减少300毫秒
     * @param v 开始时间减少控件视图
     */
    private void onStartTrimMinus(View v) {
        // Example: a startTime of 1500 becomes 1200, and setStartDur(1200) is called.
        this.startTime -= 300L;
        waveCutView.setStartDur((int) startTime);
    }

    /**
     * 处理视频剪辑处理
     * @param view 剪辑控件视图
     */
    private void onTailorClick(View view) {
        // Without a picked video nothing runs, which is the case after a cancelled picker.
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在裁剪中...");
                // The output keeps the input's extension and is named by the current time under
                // the works folder.
                String extensionName = FileUtil.getExtensionName(selectedMedia.path);
                String outputPath = CommonConfig.getWorksPath() + System.currentTimeMillis() + "." + extensionName;
                // startTime and duration are in milliseconds, so both are divided by 1000.
                // Example: a start of 1500 and a duration of 4200 give "1.5" and 4.2.
                ffmpegHelper = VideoCutter.trimVideo(
                        selectedMedia.path,
                        String.valueOf(startTime / 1000),
                        duration / 1000,
                        outputPath,
                        new AudioExtractCallback() {
                            @Override
                            public void onError(int code, String err) {
                                // The failure is reported to analytics with a "-1" marker and the
                                // error text, then the dialog closes.
                                UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_TYPE, err, title7);
                                dismissDialog();
                                showToast("裁剪失败");
                            }

                            @Override
                            public void onSuccess(int code, String path) {
                                UmengUtil.useEventMapUserUse(UserManager.EVENT_TYPE, "成功", title7);
                                dismissDialog();
                                // The file at outputPath, not the callback's path argument, is
                                // added to the media store.
                                FileUtil.saveToMediaStore(new File(outputPath), VideoTailorActivity.this);
                                //使用成功
                                Utils.toolUsedSuccessfully();
                            }
                        }
                );
            }
        });
    }

    /**
     * 结束时间减少300毫秒
     * @param v 结束时间减少控件视图
     */
    private void onEndTrimMinus(View v) {
        this.endTime -= 300L;
        waveCutView.setEndDur((int) endTime);
    }

    /**
     * 处理添加结束时间处理
     * @param v 添加结束时间控件视图
     */
    private void onEndTrimPlus(View v) {
        // Example: an endTime of 9000 becomes 9300, and setEndDur(9300) is called.
        this.endTime += 300L;
        waveCutView.setEndDur((int) endTime);
    }

    /**
     * 处理添加开始时间处理
     * @param v 添加开始时间控件视图
     */
    private void onStartTrimPlus(View v) {
        this.startTime += 300L;
        waveCutView.setStartDur((int) startTime);
    }

    /**
     * 请求选择视频素材
     */
    private void requestPickVideo() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            // A single clip is trimmed, so the picker allows exactly one video.
            intent.putExtra("max_select_count", 1);
            pickerLauncher.launch(intent);
        } else {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> per = new ArrayList<>();
            per.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, desc, per);
        }
    }

    private void buildThumbnails() {
        thumbs.clear();
        // Slot count is the usable width (screen minus 26 dp) divided by a 38 dp tile, using
        // integer division. Example: a 1080 px screen at 3x density gives (1080 - 78) / 114 = 8
        // slots.
        int i = BaseApplication.screenWidth - com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(this, 26.0F);
        int i2 = com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(this, 38.0F);
        int size = i / i2;
        Logger2.debug("size: " + size);
        // 每个缩略图对应的时长
        float duration = totalDuration / size;
        Logger2.debug("duration: " + duration);
        // The local duration shadows the field and holds the time per slot. Example: 16000 ms over
        // 8 slots places thumbnails at 0, 2000, ..., 14000. If the width yields 0 slots, the float
        // division throws nothing and the loop adds nothing.
        for (int i1 = 0; i1 < size; i1++) {
            TextBean bean = new TextBean();
            bean.id = i1;
            bean.time = i1 * duration;
            thumbs.add(bean);
        }
        // The whole list is refreshed because it was cleared and rebuilt.
        thumbAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRangeChanged(int startDurationMs, int endDurationMs) {
        // Called by WaveCutView2, with this activity as its drag listener, and the values are in
        // milliseconds. Example: 2000 and 7000 set duration to 5000, and all three labels are
        // updated.
        this.startTime = startDurationMs;
        this.endTime = endDurationMs;
        this.duration = endDurationMs - startDurationMs;
        getBinding().startTimeText.setText(TimeFormatter.format(startDurationMs));
        getBinding().endTimeText.setText(TimeFormatter.format(endDurationMs));
        getBinding().durationText.setText(TimeFormatter.format((long) duration));
    }

    @Override
    public boolean isAutoRotateAllowed() {
        // Auto-rotation stays off, matching setRotateViewAuto(false) in getVideoBuilder.
        return false;
    }

    @Override
    protected void initView() {
        // 设置状态栏颜色和标题
        initStatusBar(getBinding().titleLayout.statusBar);
        setTitleText(title7);
        // 注册事件总线
        RxBus.get().register(this);
        playerView = getBinding().videoPlayer;

        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playerView.setThumbImageView(thumbView);
        playerView.getTitleTextView().setVisibility(View.GONE);
        playerView.getBackButton().setVisibility(View.GONE);

        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onVideoPicked(result)
        );
        // The picker opens as soon as the screen is built, before the thumbnail adapter and range
        // view are set up.
        requestPickVideo();

        getBinding().tailorButton.setOnClickListener(this::onTailorClick);

        thumbAdapter = new ThumbAdapter(thumbs);
        thumbLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbRecycler = getBinding().thumbRecycler;
        thumbRecycler.setLayoutManager(thumbLayoutManager);
        thumbRecycler.setAdapter(thumbAdapter);


        waveCutView = getBinding().waveView;
        // Range changes from the view arrive through onRangeChanged.
        waveCutView.setDragListener(this);

        // Each of these buttons moves its bound by 300 ms.
        getBinding().startMinusBtn.setOnClickListener(this::onStartTrimMinus);
        getBinding().startPlusBtn.setOnClickListener(this::onStartTrimPlus);

        getBinding().endMinusBtn.setOnClickListener(this::onEndTrimMinus);
        getBinding().endPlusBtn.setOnClickListener(this::onEndTrimPlus);


    }


    @Override
    public SampleCoverVideo getVideoPlayer() {
        return playerView;
    }

    @Override
    public void onFullscreenChanged() {

    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Dereferences selectedMedia, so it depends on a video having been picked first.
        String url = selectedMedia.path;
        Logger2.debug("proxyUrl = " + url);
        // Glide loads the video path into thumbView, which serves as the player's cover image.
        Glide.with(this).load(selectedMedia.path).placeholder(android.R.color.darker_gray).into(thumbView);
        // Playback loops and caches while playing, with automatic view rotation and orientation
        // utilities turned off.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbView)
                .setUrl(url)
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
                .setSeekRatio(1f);
    }
}
