/*
 * Shows one finished video work task: it plays the task's result URL in a GSY player sized to the
 * video's aspect ratio, offers an editor entry, lets the user pick media into the cover view, and
 * saves the video to the device. The task arrives as an intent extra in initView and is read by
 * every later step, so initView must run before any click handler. Editing first fetches edit data
 * with server request "1073". Saving is gated by storage permission, task status and VIP state,
 * goes through a cached file in the tmp path, and reports a fresh download with request "1094".
 */
package com.mg.dspsc.aiui.activity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import logger.util.log.Logger2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.VideoEditBean;
import com.mg.dspsc.network.bean.WorkTaskBean3;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoWorkActivity2 extends GSYBaseActivityDetail<SampleCoverVideo> {

    private TextView titleTextView;
    private TextView modifyVideoTv;
    private View setFrameButton;
    private View videoButton;
    /**
     * Created lazily by downloadVideo and then reused for every later download, so it stays null
     * until the first download that misses the cache.
     */
    LoadingDialog loadingDialog;

    private WorkTaskBean3 workTask;  // 任务信息
    private SampleCoverVideo videoPlayer;
    private ImageView coverImageView;
    /**
     * Source video size copied from the task when the player is resized; values are in the video's
     * own pixels, not view pixels.
     */
    private float videoWidth;
    private float videoHeight;
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    private Media selectedMedia;

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Also hides the download progress dialog. The null check matters because the editor path
     * calls this before any download has created loadingDialog.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * The task travels as a Serializable extra under "key", and initView casts it back with
     * getSerializableExtra, so WorkTaskBean3 must stay Serializable.
     */
    public static void launch(Context fromContext, WorkTaskBean3 workTaskBean3) {
        Intent intent = new Intent(fromContext, VideoWorkActivity2.class);
        intent.putExtra("key", workTaskBean3);
        fromContext.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Views must be bound before anything below touches videoPlayer, titleTextView or
        // modifyVideoTv.
        bindViews(getWindow().getDecorView());
        initTitleBar(findViewById(R.id.include_title));
        workTask = (WorkTaskBean3) getIntent().getSerializableExtra("key");
        Logger2.debug("mDbWorkInfo = " + GsonUtils.beanToJson(workTask));
        titleTextView.setText("视频详情");
        // One ImageView serves as the player's thumbnail view, the target of the delayed cover
        // load and the target of a picked image, so the cover must exist before the option builder
        // is created.
        coverImageView = new ImageView(this);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        //增加封面
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        resizePlayerAndLoadCover();
        initVideoBuilderMode();
        // The Activity Result API requires registration before the activity is started, so
        // pickMedia can only launch the picker after this has run.
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only results returned with this exact result code are handled; any other
                        // code, including a cancel, leaves the player and cover unchanged.
                        if (result.getResultCode() == 19901026) {
                            Intent data = result.getData();
                            ArrayList<Media> selectMediaListPhoto = data.getParcelableArrayListExtra("select_result");
                            if (selectMediaListPhoto != null) {
                                Logger2.debug(GsonUtils.beanToJson(selectMediaListPhoto));
                                if (!selectMediaListPhoto.isEmpty()) {
                                    // The player is released so the picked image shows in the
                                    // thumbnail view instead of playing video; only the first of
                                    // up to ten picked items is used.
                                    videoPlayer.release();
                                    selectedMedia = selectMediaListPhoto.get(0);
                                    Glide.with(VideoWorkActivity2.this)
                                            .load(selectedMedia.path)
                                            .placeholder(android.R.color.darker_gray)
                                            .into(coverImageView);
                                }
                            }
                        }
                    }
                });
        // The editor entry is shown only for tasks the server marked as editable.
        if (workTask.getCanEdit()) {
            modifyVideoTv.setVisibility(View.VISIBLE);
        } else {
            modifyVideoTv.setVisibility(View.GONE);
        }
    }

    private void resizePlayerAndLoadCover() {
        // Queued on the player view so getWidth and getHeight are read after layout rather than as
        // 0.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                videoWidth = workTask.getVideoWidth();
                videoHeight = workTask.getVideoHeight();

                Logger2.debug("mVideoWidth = " + videoWidth);
                Logger2.debug("mVideoHeight = " + videoHeight);

                int viewWidth = videoPlayer.getWidth();
                int viewHeight = videoPlayer.getHeight();

                double scaleWidth = (double) viewWidth / videoWidth;
                double scaleHeight = (double) viewHeight / videoHeight;

                // Taking the smaller scale fits the whole video inside the view. For a 1080x1920
                // view and a 1920x1080 video, scaleWidth is 0.5625 and scaleHeight about 1.78, so
                // the player becomes 1080 by 607 (607.5 truncated).
                double scale = Math.min(scaleWidth, scaleHeight);

                float cutWidth = (float) ((int) (videoWidth * scale));
                float cutHeight = (float) ((int) (videoHeight * scale));

                Logger2.debug("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                layoutParams.width = (int) cutWidth;
                layoutParams.height = (int) cutHeight;
                videoPlayer.setLayoutParams(layoutParams);
                // 延迟后加载封面图
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed() && coverImageView != null) {
                            Glide.with(VideoWorkActivity2.this)
                                    .asBitmap()
                                    .load(workTask.getResult())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .apply(getCoverOptions())
                                    .error(R.drawable.default_image)
                                    .into(coverImageView);
                        }
                    }
                }, 300L);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Show type is global to GSY, so it is reset here and every player is released, not only
        // this one.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The same result URL serves as the play source here, the cover source and the download
        // source.
        String proxyUrl = workTask.getResult();
        Logger2.debug("proxyUrl = " + proxyUrl);

        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(workTask.getTaskName())
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);
    }

    /**
     * 打开视频编辑器,需要等待后台返回信息
     */
    private void openVideoEditor() {
        // The dialog is dismissed on failure, on an unparsable reply and after launching the
        // editor, so it never stays open after the request finishes.
        showDialog("请稍后...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", workTask.getId());
        ApiClient.request(this, "1073", params, new ResponseListener() {
            @Override
            public void onFailed(String err) {
                showToast(err);
                dismissDialog();
            }

            @Override
            public void onSuccess(String jsonStr) {
                BaseNetBean<VideoEditBean> bean = GsonUtils.buildGson().fromJson(jsonStr, new TypeToken<BaseNetBean<VideoEditBean>>() {
                }.getType());
                if (bean == null) {
                    showToast("获取数据失败");
                    dismissDialog();
                } else {
                    // The editor gets both the task and the server's edit data.
                    VideoWorkEditorActivity2.launch(VideoWorkActivity2.this, workTask, bean.getData());
                    dismissDialog();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onExtraInit() {
    }


    /**
     * The three click wrappers all forward to onViewClicked, which dispatches on the view id.
     */
    private void onModifyClicked(View view) {
        onViewClicked(view);
    }

    private void onSetFrameClicked(View view) {
        onViewClicked(view);
    }

    private void onVideoClicked(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.modify_video_tv) {
            //修改视频
            openVideoEditor();
        } else if (id == R.id.tv_set_frame) {
            pickMedia();
        } else if (id == R.id.tv_video) {
            // Without the storage permission the user is sent to the permission flow with a
            // reason, and the click does nothing else.
            if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                ArrayList<String> reasonList = new ArrayList<>();
                reasonList.add("存储权限用于保存视频到本地sd卡");
                ArrayList<String> permissionList = new ArrayList<>();
                permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                Utils.goPermission(this, reasonList, permissionList);
                return;
            }
            // Status decides the action: an error task only shows a toast, a task that is still
            // generating shows a wait toast, and any other task is downloaded.
            if (workTask != null) {
                if (workTask.isError()) {
                    showToast("资源已损坏，请重新制作");
                } else if (!workTask.isGenerating()) {
                    downloadVideo();
                } else {
                    showToast("制作中，请耐心等待");
                }
            }
        }
    }

    private void pickMedia() {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> reasonList = new ArrayList<>();
            reasonList.add("存储权限用于选择图片素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, reasonList, permissionList);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // The picker receives mode 100 and a limit of ten, but the result callback keeps only the
        // first item.
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 10);
        pickMediaLauncher.launch(intent);
    }

    private void downloadVideo() {
        try {
            // 判断是否是vip
            if (!VipManager.getInstance().isVip()) {
                Utils.goVipCenter(this, 0);
                return;
            }
            String url = workTask.getResult();
            // The file name depends only on the task id, so one task always maps to one cached
            // file, for example id 42 gives 42.mp4.
            String fileName = workTask.getId() + ".mp4";
            /**
             * 先检测本地缓存中是否已存在
             */
            File cacheFile = new File(CommonConfig.getTmpPath() + fileName);
            // A cache hit copies the existing file to the media store without downloading again
            // and without reporting to the server.
            if (cacheFile.exists()) {
                showToast("视频已存在");
                FileUtil.saveToMediaStore(cacheFile, VideoWorkActivity2.this);
            } else {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.showDialogWithText("下载中:0%");
                }
                // A malformed or null result URL throws from new URL here and is only logged by
                // the outer catch, with no toast shown.
                DownloadUtil.get()
                        .download(new URL(url), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                            private void saveDownloadedFile(File file) {
                                FileUtil.saveToMediaStore(file, VideoWorkActivity2.this);
                                //隐藏进度
                                dismissDialog();
                                reportDownloaded();
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                dismissDialog();
                                showToast("下载失败");
                                Logger2.error(e.getMessage());
                            }

                            @Override
                            public void onDownloadSuccess(File cacheFile) {
                                // Download callbacks may arrive off the main thread, so saving and
                                // dialog work are posted to the UI thread.
                                runOnUiThread(() -> saveDownloadedFile(cacheFile));
                            }

                            @Override
                            public void onDownloading(int progress) {
                                // Each progress value rewrites the dialog text, for example 45
                                // gives "下载中:45%". The finishing check keeps late callbacks from
                                // touching a closing activity.
                                runOnUiThread(new Runnable() {
                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void run() {
                                        if (!isFinishing() && loadingDialog != null) {
                                            loadingDialog.showDialogWithText("下载中:" + progress + "%");
                                        }
                                    }
                                });
                            }
                        });

            }
        } catch (Exception ex) {
            Logger2.debug(ex.getMessage());
        }
    }

    /**
     * Tells the server that this task's video was downloaded. Only a fresh download reaches this,
     * and the reply is ignored.
     */
    private void reportDownloaded() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", workTask.getId());
        ApiClient.request(this, "1094", params, new ResponseListener() {
            @Override
            public void onSuccess(String jsonStr) {
            }
        });
    }

    /**
     * Views are looked up from the decor view, and each of the three buttons is wired to its own
     * click wrapper.
     */
    private void bindViews(View view) {
        titleTextView = view.findViewById(R.id.m_title_tv);
        videoPlayer = view.findViewById(R.id.video_player);
        modifyVideoTv = view.findViewById(R.id.modify_video_tv);
        setFrameButton = view.findViewById(R.id.tv_set_frame);
        videoButton = view.findViewById(R.id.tv_video);
        modifyVideoTv.setOnClickListener(view1 -> onModifyClicked(view1));
        setFrameButton.setOnClickListener(view1 -> onSetFrameClicked(view1));
        videoButton.setOnClickListener(view1 -> onVideoClicked(view1));
    }
}
