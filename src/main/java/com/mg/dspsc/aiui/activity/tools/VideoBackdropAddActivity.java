/*
 * Converts the crop box reported by VideoCutNextActivity into fractions of a 9:16 frame, then uses
 * those fractions twice. layoutFrame sizes the frame to fit its area and places the player at
 * them. The save path passes them to VideoCutter.overlayVideo together with a 720x1280 PNG of the
 * chosen backdrop. The backdrop list, the preview picture and the save all share selectedBackdrop.
 * Playback starts only after the first layout, once the area has a size.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.binding.VideoBackdropAddBinding;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.io.File;
import java.util.List;

/**
 * 视频背景: puts a cropped video on a 9:16 backdrop picture. Opened from the tool tiles it first
 * sends the user to VideoCutNextActivity (pick and crop), which comes back here with the cropped
 * video (extra "key", a Media) and where the crop box sat in its 9:16 frame (extra "key2",
 * {boxX, boxY, playerW, playerH, cutW, cutH, videoW, videoH}). The video is shown at that place
 * over the chosen backdrop; saving renders the same picture with ffmpeg into the works folder.
 */
public class VideoBackdropAddActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoBackdropAddBinding> {

    /**
     * Cropped video. initView returns before any use when it is null, so getVideoBuilder and the
     * save can read it directly.
     */
    private Media media;
    /** The video's place in the 9:16 frame as fractions: left, top, width, height. */
    private final float[] region = new float[4];
    private SampleCoverVideo videoPlayer;
    private BaseQuickAdapter<TextBean, BaseViewHolder> backdropAdapter;
    /**
     * Index into the backdrop list, read by convert for the highlight and by the save for the
     * picture.
     */
    private int selectedBackdrop = 0;

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.getRoot());
        setTitleText("视频背景");
        videoPlayer = getBinding().videoPlayer;
        media = getIntent().getParcelableExtra("key");
        float[] layout = getIntent().getFloatArrayExtra("key2");
        // Six values are the most the code reads (indexes 0 to 5); the last two entries are not
        // used here.
        if (media == null || layout == null || layout.length < 6) {
            startActivity(new Intent(this, VideoCutNextActivity.class));
            finish();
            return;
        }
        float playerWidth = layout[2];
        float playerHeight = layout[3];
        // The player was fitted into the 9:16 frame, so one side of the frame equals the player's.
        float frameWidth = Math.max(playerWidth, playerHeight * 9f / 16f);
        float frameHeight = Math.max(playerHeight, playerWidth * 16f / 9f);
        // Box offset plus the centring margin, divided by the frame side; with boxY 0 in that
        // example the top is 120 / 960 = 0.125.
        region[0] = ((frameWidth - playerWidth) / 2f + layout[0]) / frameWidth;
        region[1] = ((frameHeight - playerHeight) / 2f + layout[1]) / frameHeight;
        // Clamped to 1 so the video never spans more than the whole frame; a 540x720 cut in that
        // example gives a width of 1 and a height of 0.75.
        region[2] = Math.min(1f, layout[4] / frameWidth);
        region[3] = Math.min(1f, layout[5] / frameHeight);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        List<TextBean> backdrops = DataManager.getInstance().getBackgroundOptions();
        backdropAdapter = new BaseQuickAdapter<TextBean, BaseViewHolder>(R.layout.item_work_image, backdrops) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
                holder.setImageResource(R.id.iv_image, item.imgId);
                // Compares with selectedBackdrop, so the notifyDataSetChanged after a tap moves
                // the theme-colour highlight to the new item.
                holder.itemView.setBackgroundResource(getItemPosition(item) == selectedBackdrop
                        ? R.color.theme_color : android.R.color.transparent);
            }
        };
        backdropAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedBackdrop = position;
            backdropAdapter.notifyDataSetChanged();
            getBinding().bgIv.setImageResource(backdropAdapter.getItem(position).imgId);
        });
        getBinding().backdropRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        getBinding().backdropRv.setAdapter(backdropAdapter);
        // Shows the first backdrop to match the initial selectedBackdrop of 0; an empty list
        // leaves the picture unset, and the save then refuses.
        if (!backdrops.isEmpty()) {
            getBinding().bgIv.setImageResource(backdrops.get(0).imgId);
        }
        // Posted so layoutFrame reads the area's size after layout; during initView its width and
        // height are still 0.
        getBinding().frameLayout.post(this::layoutFrame);
        getBinding().saveTv.setOnClickListener(this::onSaveClick);
    }

    /**
     * Sizes the frame to 9:16 inside its area, and the player to its place in the frame.
     */
    private void layoutFrame() {
        // The posted run can arrive after the screen is closing; it then does nothing, and
        // playback never starts.
        if (isFinishing() || getBinding() == null) {
            return;
        }
        View area = getBinding().frameArea;
        int areaWidth = area.getWidth();
        int areaHeight = area.getHeight();
        // Integer math: an area of 1080x1500 gives min(1080, 843) = 843 wide and 843 * 16 / 9 =
        // 1498 high.
        int frameWidth = Math.min(areaWidth, areaHeight * 9 / 16);
        int frameHeight = frameWidth * 16 / 9;
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) getBinding().frameLayout.getLayoutParams();
        frameParams.width = frameWidth;
        frameParams.height = frameHeight;
        getBinding().frameLayout.setLayoutParams(frameParams);
        FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        // Turns the fractions into pixels of the sized frame; width and height are at least 1, so
        // a tiny region still yields a view.
        playerParams.leftMargin = Math.round(region[0] * frameWidth);
        playerParams.topMargin = Math.round(region[1] * frameHeight);
        playerParams.width = Math.max(1, Math.round(region[2] * frameWidth));
        playerParams.height = Math.max(1, Math.round(region[3] * frameHeight));
        videoPlayer.setLayoutParams(playerParams);
        // The video is set up and started only here, once the player has its final size and place.
        initVideo();
        videoPlayer.startPlayLogic();
    }

    private void onSaveClick(View view) {
        if (backdropAdapter == null || backdropAdapter.getItemCount() == 0) {
            showToast("请选择背景");
            return;
        }
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在合成中...");
                // Fixed file name, so each save overwrites the previous backdrop picture.
                String backdropPath = CommonConfig.getCacheTempImageBackgroundVideoPath() + "backdrop.png";
                if (!writeBackdrop(backdropAdapter.getItem(selectedBackdrop).imgId, backdropPath)) {
                    dismissDialog();
                    showToast("背景图保存失败");
                    return;
                }
                // A millisecond timestamp names the output, so each save makes a separate file.
                String outputPath = CommonConfig.getWorksPath() + System.currentTimeMillis() + ".mp4";
                ffmpegHelper = VideoCutter.overlayVideo(media.path, backdropPath, outputPath,
                        region[0], region[1], region[2], region[3], new AudioExtractCallback() {
                            @Override
                            public void onError(int code, String msg) {
                                dismissDialog();
                                showToast("合成失败");
                            }

                            @Override
                            public void onSuccess(int code, String path) {
                                dismissDialog();
                                // Adds the file at outputPath to the media store so the result
                                // appears in the album.
                                FileUtil.saveToMediaStore(new File(outputPath), VideoBackdropAddActivity.this);
                                showToast("合成成功,已保存到相册");
                                Utils.toolUsedSuccessfully();
                            }
                        });
            }
        });
    }

    /**
     * Draws the backdrop picture over a 720x1280 canvas (centre-cropped) and writes it as PNG.
     */
    private boolean writeBackdrop(int resId, String path) {
        Bitmap source = BitmapFactory.decodeResource(getResources(), resId);
        if (source == null) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // Cover scaling: the larger ratio makes the source fill 720x1280. For example, a 1000x1000
        // source gives scale 1.28, a 563x1000 crop and left 218, so the sides are trimmed.
        float scale = Math.max(720f / source.getWidth(), 1280f / source.getHeight());
        int cropWidth = Math.round(720f / scale);
        int cropHeight = Math.round(1280f / scale);
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight), new Rect(0, 0, 720, 1280), null);
        // The source is no longer needed once it has been drawn into frame.
        source.recycle();
        // Creates the cache folder if it is missing, before the PNG is written.
        new File(path).getParentFile().mkdirs();
        return FileUtil.saveBitmapToFile(frame, Bitmap.CompressFormat.PNG, path);
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Touch off and looping on, giving a fixed, repeating preview inside the frame.
        return new GSYVideoOptionBuilder()
                .setUrl(media.path)
                .setCacheWithPlay(true)
                .setVideoTitle(media.name)
                .setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setShowFullAnimation(false)
                .setNeedOrientationUtils(false)
                .setLooping(true);
    }

    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }

    @Override
    public void onFullscreenChanged() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players so playback stops along with this screen.
        GSYVideoManager.releaseAllVideos();
    }
}
