/*
 * Lets the user pick one local video, previews it in the embedded player, and converts it to the
 * output format chosen in a three-column grid. initView wires the player, the picker launcher and
 * the format adapter, then opens the picker straight away. A pick result stores the first chosen
 * Media in selectedMedia and rebuilds playback, and getVideoBuilder reads that field for the
 * player source, cover and title. Converting needs a selection: it writes a new file under the
 * works folder through VideoCutter and, on success, registers that file with the media store.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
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
import com.mg.dspsc.aiui.adapter.rv.MediaAdapter;
import com.mg.dspsc.binding.VideoFormatBinding;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import logger.util.log.Logger2;

import java.io.File;
import java.util.ArrayList;

public class VideoFormatActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoFormatBinding> {

    /**
     * Used as the title bar text and as the page name in every analytics event this screen sends.
     */
    private final String pageTitle="视频格式转换";
    SampleCoverVideo videoPlayer;
    /**
     * Null until a pick succeeds, and onConvertClick and getVideoBuilder both depend on it.
     */
    private Media selectedMedia;
    private ActivityResultLauncher<Intent> pickerLauncher;
    MediaAdapter mediaAdapter;
    private ImageView thumbView;

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only moves the adapter's selection; the suffix of the selected item is read later, when
        // the output path is built.
        mediaAdapter.setSelectedPosition(position);
    }

    private void onPickClick(View view) {
        openPicker();
    }

    private void onConvertClick(View view) {
        // Without a picked video there is no source path, so the conversion stops here with a
        // toast.
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }

        // The conversion runs only when Utils.userTools calls onOpen, so this gate decides whether
        // anything is started.
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在转换中...");
                // The file name is the current time plus the suffix of the format selected in the
                // grid, placed in the works folder; the variable is final so both callbacks can
                // use the same path.
                final String outputPath = CommonConfig.getWorksPath() + TimeFormatter.getCurrentTime() + mediaAdapter.getFileSuffix();
                // The returned helper goes into the inherited ffmpegHelper field, so the running
                // job stays reachable from the base activity.
                ffmpegHelper = VideoCutter.cutVideo(selectedMedia.path, outputPath, new AudioExtractCallback() {
                    @Override
                    public void onError(int code, String message) {
                        // The failure event passes "-1" and the error message, while the success
                        // event below passes one less argument.
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, message, pageTitle);
                        dismissDialog();
                        showToast("视频格式转换失败");
                    }

                    @Override
                    public void onSuccess(int code, String message) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", pageTitle);
                        dismissDialog();
                        showToast("视频格式转换成功:" + message);

                        // The result is added to the media store only after success, from the same
                        // outputPath the job wrote to.
                        FileUtil.saveToMediaStore(new File(outputPath), VideoFormatActivity.this);
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });

    }

    private void openPicker() {
        // Without this permission the user goes to the permission screen, and the picker is not
        // launched; the pick button calls this method again later.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> name = new ArrayList<>();
            name.add("存储权限用于选择视频素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, name, permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(VideoFormatActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 102); // 选择模式
        // Capping the picker at one item means onPickResult only needs the first element.
        intent.putExtra("max_select_count", 1); // 最大选择数量
        // Relies on pickerLauncher, which initView registers before its own first call to this
        // method.
        pickerLauncher.launch(intent);
    }

    private void onPickResult(ActivityResult result) {
        // Only this result code is handled, so any other code, such as RESULT_CANCELED, leaves the
        // current selection and player as they are.
        if (result.getResultCode() == 19901026) {
            ArrayList<Media> select = result.getData().getParcelableArrayListExtra("select_result");//选择的media
            if (select != null) {
                if (!select.isEmpty()) {
                    // The old playback is released before selectedMedia is replaced, so initVideo
                    // builds from the new path.
                    videoPlayer.release();
                    selectedMedia = select.get(0);
                    initVideo();
                } else {
                    // An empty result list closes the screen, while a null list is ignored.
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
    protected void initView() {
        initStatusBar(getBinding().titleBar.titleLayout);
        setTitleText(pageTitle);
        RxBus.get().register(this);

        videoPlayer = getBinding().videoPlayer;
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // The launcher is created before openPicker runs further down, because openPicker launches
        // through it.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPickResult(result)
        );
        mediaAdapter=new MediaAdapter();
        // The grid lists the formats that DataManager supplies, and each item gives the output
        // suffix.
        mediaAdapter.setData(DataManager.getInstance().getVideoFormats());
        mediaAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        getBinding().formatList.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().formatList.setAdapter(mediaAdapter);
        // The picker opens as soon as the screen is set up, so the user starts by choosing a
        // video.
        openPicker();
        getBinding().pickButton.setOnClickListener(view -> onPickClick(view));
        getBinding().convertButton.setOnClickListener(view -> onConvertClick(view));

    }


    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // selectedMedia is read without a null check. In this class, initVideo is only called
        // after a pick has set it.
        String source1 = selectedMedia.path;

        String proxyUrl = source1;
        Logger2.log("proxyUrl = " + proxyUrl);
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray) // 占位图
                .into(thumbView);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbView) // 封面图
                .setUrl(proxyUrl) // 播放的视频
                .setCacheWithPlay(true) // 缓存播放视频
                .setVideoTitle(selectedMedia.name) // 视频名称
                .setIsTouchWiget(true) // 滑动调节视频音量、进度
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false) // 旋转视频
                .setLockLand(false) // 锁定横屏
                .setShowFullAnimation(false) // 取消全屏动画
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
