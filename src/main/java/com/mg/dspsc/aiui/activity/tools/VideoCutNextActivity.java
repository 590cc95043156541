/*
 * Lets the user pick one video and plays it on a loop inside a box fitted to the video's aspect,
 * with a crop view on top whose ratio comes from a horizontal list of presets. Picking goes
 * through a result launcher: a successful pick stores the media, releases the old playback and
 * calls initVideo, while getVideoBuilder schedules the resize of the player and the crop view.
 * That resize fills videoWidth, videoHeight and playerLayoutParams, which onCutClick and
 * CutResultListener later read. A cut click converts the crop box from view pixels to video pixels
 * and hands a CutTask to Utils.userTools.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.aiui.adapter.rv.RatioAdapter;
import com.mg.dspsc.binding.CutActivityBinding;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.TransparentSampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.ArrayList;
import java.util.List;

public class VideoCutNextActivity extends GSYBaseBVActivityDetail<TransparentSampleCoverVideo, CutActivityBinding> {
    private List<TextBean> textBeans = new ArrayList<>();
    private RatioAdapter aspectAdapter;
    private ActivityResultLauncher<Intent> pickerLauncher;
    private ConstraintLayout.LayoutParams bgLayoutParams;
    /**
     * Source video size in pixels, read from the picked file inside adjustPlayerLayout; both stay
     * zero until that runs.
     */
    int videoWidth, videoHeight;
    /**
     * Player size after fitting, also copied to the crop view; CutResultListener sends it on as
     * the player width and height.
     */
    ConstraintLayout.LayoutParams playerLayoutParams;

    /**
     * The single picked video; it is null until a pick succeeds, and onCutClick and
     * getVideoBuilder depend on it.
     */
    Media selectedMedia;
    TransparentSampleCoverVideo player;

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleLayout.statusBarView);
        setTitleText("视频裁剪");
        RxBus.get().register(this);
        player = getBinding().videoPlayer;
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);

        // Registered during initView, before any launch; each result goes to onPickResult.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));

        textBeans = DataManager.getInstance().getVideoRatios();
        aspectAdapter = new RatioAdapter();
        aspectAdapter.setList(textBeans);
        aspectAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        getBinding().ratioRv.setAdapter(aspectAdapter);
        getBinding().ratioRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        getBinding().ratioRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds an 8dp gap to the right of every ratio item.
                outRect.set(0, 0, Utils.dip2px(VideoCutNextActivity.this, 8), 0);
            }
        });
        // Starts the crop view on the adapter's current selection, so its aspect matches the
        // highlighted item.
        getBinding().cropView.setAspect(aspectAdapter.getSelectedItem().radio);
        // Opens the picker as soon as the screen starts; without storage permission, the
        // permission screen opens instead.
        pickVideo();
        getBinding().selectVideoBtn.setOnClickListener(view -> onSelectClick(view));
        getBinding().cutBtn.setOnClickListener(view -> onCutClick(view));
    }

    private void onSelectClick(View view) {
        pickVideo();
    }

    private void onCutClick(View view) {
        // Cutting needs a picked video first, and then a logged-in user.
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        // cutArr holds the crop box as left, top, right, bottom in crop-view pixels, which is how
        // the width and height lines below read it.
        float[] cutArr = getBinding().cropView.getCutArr();
        Logger2.debug("cutArr:: " + GsonUtils.beanToJson(cutArr));
        Logger2.debug("cutArr:: getRectWidth = " + getBinding().cropView.getRectWidth() + ";getRectHeight = " + getBinding().cropView.getRectHeight());
        Logger2.debug("videoPlayer:: getWidth = " + getBinding().videoPlayer.getWidth() + ";getHeight = " + getBinding().videoPlayer.getHeight());

        // 将裁剪框坐标从控件像素换算为视频像素
        float x = cutArr[0] / getBinding().cropView.getRectWidth() * videoWidth;
        // Each coordinate is scaled by the video size over the crop-view size; for example, left
        // 50 in a 300px-wide view of a 1080px video gives 50 / 300 * 1080 = 180.
        float y = cutArr[1] / getBinding().cropView.getRectHeight() * videoHeight;

        float cutWidth1 = cutArr[2] - cutArr[0];
        float cutHeight1 = cutArr[3] - cutArr[1];

        // Sizes scale the same way: right 200 minus left 50 is 150 view pixels, which gives 150 /
        // 300 * 1080 = 540 video pixels.
        float width = cutWidth1 / getBinding().cropView.getRectWidth() * videoWidth;
        float height = cutHeight1 / getBinding().cropView.getRectHeight() * videoHeight;
        Logger2.debug("转换前cutArr:: cutWidth = " + cutWidth1 + ";cutHeight = " + cutHeight1);
        Logger2.debug("转换后cutArr:: width = " + width + ";height = " + height);
        // The CutTask carries the video-pixel values for the cut and the raw view-pixel box for
        // the next screen.
        Utils.userTools(this, new CutTask(this, width, height, x, y, cutArr, cutWidth1, cutHeight1));

    }


    @Override
    public void initVideo() {
        super.initVideo();
        // Starts playback of the newly picked media right after the base setup.
        player.startPlayLogic();
    }

    @Override
    public boolean isAutoRotateAllowed() {
        // Keeps the screen from rotating with the device, in line with the builder's rotation
        // settings below.
        return false;
    }

    private void onPickResult(ActivityResult result) {
        // Only this picker result code is handled; any other code, such as a cancel, leaves the
        // screen as it was.
        if (result.getResultCode() == 19901026) {
            ArrayList<Media> selectResults = result.getData().getParcelableArrayListExtra("select_result");
            // A result with no list changes nothing.
            if (selectResults == null) return;
            if (!selectResults.isEmpty()) {
                // Releases the current playback before selectedMedia is replaced and initVideo
                // builds playback again.
                player.release();
                selectedMedia = selectResults.get(0);
                initVideo();
            } else {
                // An empty selection closes the screen.
                finish();
            }
        }
    }

    /**
     * Selecting a ratio sets the crop view's aspect and then resets its rectangle, so the box
     * takes the new ratio at once.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        aspectAdapter.setSelectedPosition(position);
        getBinding().cropView.setAspect(aspectAdapter.getSelectedItem().radio);
        getBinding().cropView.resetCropRect();
    }

    private void pickVideo() {
        // Without MANAGE_EXTERNAL_STORAGE, the user is sent to the permission screen and the
        // method returns; the picker opens only when the check passes.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, desc, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // Mode and limits are passed to PickerActivity as extras; only one item can be selected.
        intent.putExtra("select_mode", 102);//设置选择类型
        intent.putExtra("max_select_count", 1);  //最大选择数量
        intent.putExtra("max_width", 1920);
        intent.putExtra("max_height", 1920);
        pickerLauncher.launch(intent);
    }

    /**
     * Sizes the background, the player and the crop view to fit the picked video. The three nested
     * posts queue the work behind any pending work on contentLayout, bgIv2 and the player, so
     * their heights are read after layout.
     */
    private void adjustPlayerLayout() {
        //布局稍后生效。
        getBinding().contentLayout.post(new Runnable() {
            @Override
            public void run() {
                getBinding().bgIv2.post(new Runnable() {
                    @Override
                    public void run() {
                        player.post(new Runnable() {
                            @Override
                            public void run() {
                                // Fills videoWidth and videoHeight from the file itself;
                                // onCutClick relies on these values.
                                int[] videoWidthHeight = Utils.getVideoWidthHeight(selectedMedia.path);
                                videoWidth = videoWidthHeight[0];
                                videoHeight = videoWidthHeight[1];
                                bgLayoutParams = (ConstraintLayout.LayoutParams) getBinding().bgIv2.getLayoutParams();
                                // The background becomes a 9:16 box based on its height; for
                                // example, height 1600 gives width 1600 * 9 / 16 = 900.
                                bgLayoutParams.width = (int) ((float) getBinding().bgIv2.getHeight() * 9f / 16);
                                bgLayoutParams.height = getBinding().bgIv2.getHeight();
                                getBinding().bgIv2.setLayoutParams(bgLayoutParams);
                                Logger2.debug("getBinding().bgIv2.getWidth() = " + getBinding().bgIv2.getWidth() + ";getBinding().bgIv2.getHeight() = " + getBinding().bgIv2.getHeight());
                                Logger2.debug("mVideoWidth = " + videoWidth + ";mVideoHeight = " + videoHeight);
                                Logger2.debug("bgIv2LayoutParams.width = " + bgLayoutParams.width + ";bgIv2LayoutParams.height = " + bgLayoutParams.height);
                                // 步骤 1: 获取控件的宽度和高度
                                int controlWidth = bgLayoutParams.width;
                                int controlHeight = bgLayoutParams.height;
                                // 步骤 2: 计算自适应后的缩放比例
                                double scaleX = (double) controlWidth / videoWidth;
                                double scaleY = (double) controlHeight / videoHeight;
                                // 选择较小的缩放比例，保持视频宽高比
                                double scale = Math.min(scaleX, scaleY);
                                // 步骤 3: 计算自适应后的视频尺寸
                                float cutWidth = (int) (videoWidth * scale);
                                // Sizes are cut to whole pixels: 1920 * 0.46875 = 900 and 1080 *
                                // 0.46875 = 506.25, which becomes 506.
                                float cutHeight = (int) (videoHeight * scale);
                                Logger2.debug(("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight));
                                playerLayoutParams = (ConstraintLayout.LayoutParams) player.getLayoutParams();
                                playerLayoutParams.width = (int) cutWidth;
                                playerLayoutParams.height = (int) cutHeight;
                                // The crop view gets its own LayoutParams built from the player's,
                                // so it covers the same size; its rectangle is then reset for that
                                // size.
                                getBinding().cropView.setLayoutParams(new ConstraintLayout.LayoutParams(playerLayoutParams));
                                getBinding().cropView.resetCropRect();
                                // The player takes the fitted size last; CutResultListener later
                                // reads these same params.
                                player.setLayoutParams(playerLayoutParams);
                            }
                        });
                    }
                });

            }
        });

    }

    @Override
    public TransparentSampleCoverVideo getVideoPlayer() {
        return player;
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Needs selectedMedia to be set; onPickResult sets it before calling initVideo.
        // Every call also resizes the player for the new video.
        String proxyUrl = selectedMedia.path;
        Logger2.debug("proxyUrl = " + proxyUrl);
        adjustPlayerLayout();
        // Playback loops and caches while playing, with automatic rotation and orientation
        // handling turned off.
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder()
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
        // A new builder is returned on each call, built from the current selectedMedia.
        return builder;
    }

    @Override
    public void onFullscreenChanged() {

    }


    @Override
    public void onBackPressed() {
        // When backFromWindowFull returns true, the back press is consumed and the screen stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player after the base class has torn down the screen.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared GSY playback together with the activity.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared GSY playback when the activity comes back.
        GSYVideoManager.onResume();
    }
}
