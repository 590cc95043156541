/*
 * Lets the user pick one local video, or preview a video passed in by URL, play it in an embedded
 * player and drag a crop rectangle over the area to clean. It then picks a processing route,
 * checks size and duration limits, uploads the file and submits a task. The picker result goes to
 * onPickResult, which sets selectedMedia and calls initVideo. updateVideoSize then fills
 * videoWidth and videoHeight, and onSubmitClick later uses them to scale the rectangle.
 * submitCutTask runs the checks, the pending-task query, the upload and the final request, and the
 * upload and the download in URL mode share one lazily built loadingDialog.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.GSYBaseBVActivityDetail;
import com.mg.dspsc.aiui.adapter.rv.RouteAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.binding.VideoSubtitleBinding;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.BaseNetListBean2;
import com.mg.dspsc.network.bean.RouteStatusesBean;
import com.mg.dspsc.network.bean.WorkVideoRemoveSubtitlesBean;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.DownloadUtil;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import logger.util.log.Logger2;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The generic arguments tie the base class to this player type and view binding. The base class
 * reaches the player through getVideoPlayer and the options through getVideoBuilder.
 */
public class VideoRemoveSubtitlesSelectActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoSubtitleBinding> {
    /**
     * Registered in initView. AndroidX requires registerForActivityResult to be called before the
     * activity is started, so this cannot be created lazily in pickVideo.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Taken from the binding in initView. Every listener, lifecycle hook and release call in this
     * class goes through this field.
     */
    SampleCoverVideo videoPlayer;
    /**
     * Source pixel size, set by the runnable that updateVideoSize posts. It stays 0 until that
     * runnable has run, and onSubmitClick multiplies by it.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Created once in initView and handed to every new option builder, so each pick loads its
     * thumbnail into the same view.
     */
    private ImageView thumbImageView;
    /**
     * Null until a pick succeeds or initView wraps the incoming URL. onSubmitClick checks for
     * null, and getVideoBuilder reads path and name from it.
     */
    private Media selectedMedia;
    /**
     * Shared by the download and upload flows. Both flows build and show it only when it is null,
     * and dismissDialog hides it without clearing the field.
     */
    LoadingDialog loadingDialog;
    /**
     * Read from the "key" extra. A non-empty value switches initView into preview-and-download
     * mode. It is not the same value as submitCutTask's videoUrl parameter, which is a local path.
     */
    private String videoUrl;
    /**
     * Stays null until loadRoutes gets a usable response. The submit callback checks for it before
     * anything is uploaded.
     */
    RouteAdapter routeAdapter;

    /**
     * The download is gated by VIP status and then by storage permission, and each gate returns
     * early. After both pass, it stops the preview and downloads videoUrl into the temp directory.
     * It reports progress in the dialog and finally copies the file into the media store.
     */
    private void downloadVideo(View view) {
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            return;
        }
        // When the permission is missing, the user is sent to the permission screen and the
        // download does not resume by itself. The button has to be tapped again.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, desc, permissions);
            return;
        }
        // Playback stops for the whole download, and nothing in this method starts it again.
        videoPlayer.release();
        try {
            // Because the dialog is reused, the "0%" label appears only the first time. Later runs
            // show text only as progress callbacks arrive.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.showDialogWithText("下载中:0%");
            }
            // A millisecond timestamp is used as the name. The same name is captured for
            // saveDownloadedFile so it can rebuild the full path.
            String fileName = System.currentTimeMillis() + ".mp4";
            // The success and progress callbacks post their work to the UI thread with
            // runOnUiThread. The failure callback calls dismissDialog and showToast directly.
            DownloadUtil.get().download(new URL(videoUrl), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    runOnUiThread(() -> {
                        saveDownloadedFile(file, fileName);
                    });
                }

                @Override
                public void onDownloading(final int progress) {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {
                            // A progress callback can arrive after the activity has started
                            // finishing, and then the dialog is left alone.
                            if (isFinishing()) {
                                return;
                            }
                            if (loadingDialog != null) {
                                loadingDialog.showDialogWithText("下载中:" + progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Hides the dialog, shows a toast and logs the exception message.
                    dismissDialog();
                    showToast("下载失败");
                    Logger2.error(e.getMessage());
                }

                // Saves the file found at temp path plus fileName into the media store, then hides
                // the loading dialog.
                private void saveDownloadedFile(File file, String fileName) {
                    FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + fileName), VideoRemoveSubtitlesSelectActivity.this);
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            // Exceptions from building the URL or starting the download end here and are only
            // logged.
            Logger2.debug(e.getMessage());
        }
    }

    /**
     * Pairs with initView: the URL goes under "key" and the title under "key2". A non-empty URL
     * opens preview mode, and an empty title falls back to the default title.
     */
    public static void start(Context context, String videoUrl, String title) {
        Intent intent = new Intent(context, VideoRemoveSubtitlesSelectActivity.class);
        intent.putExtra("key", videoUrl);
        intent.putExtra("key2", title);
        context.startActivity(intent);
    }

    /**
     * Uses the same permission gate as the download. It then opens the picker for a single
     * selection, with the file-size cap taken from remote config. submitCutTask checks that cap
     * again. The result reaches onPickResult through resultLauncher.
     */
    private void pickVideo() {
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
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("max_width", 1080);
        intent.putExtra("max_height", 1920);
        intent.putExtra("max_select_size", RemoteConfigManager.getInstance().getMaxFileSize());
        resultLauncher.launch(intent);
    }

    private void onPlayClick(View view) {
        // Only toggles the player. The look of playButton is kept in step by the state listener
        // set in bindListeners.
        videoPlayer.togglePlay();
    }

    /**
     * Sends request "1081" with an empty parameter map. On success it builds a fresh RouteAdapter
     * from the returned route statuses and attaches it to routeList with a vertical layout. A
     * response without data leaves routeAdapter null.
     */
    private void loadRoutes() {
        HashMap<String, String> map = new HashMap<>();
        ApiClient.request(BaseApplication.getInstance(), "1081", GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String data) {
                BaseNetBean<RouteStatusesBean> bean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetBean<RouteStatusesBean>>() {
                }.getType());
                // Any missing level of the response skips the list setup without an error message.
                // The problem shows up only at submit time, as the route error toast.
                if (bean != null
                        && bean.getData() != null
                        && bean.getData().getRouteStatuses() != null) {
                    routeAdapter = new RouteAdapter();
                    routeAdapter.setRoutes(bean.getData().getRouteStatuses());
                    // A tap only marks the row through select(position). The choice is read back
                    // with getSelectedRoute when the task is submitted.
                    routeAdapter.setOnItemClickListener((adapter, view, position) -> onRouteClick(adapter, view, position));
                    getBinding().routeList.setLayoutManager(new LinearLayoutManager(VideoRemoveSubtitlesSelectActivity.this));
                    getBinding().routeList.setAdapter(routeAdapter);
                }
            }

            private void onRouteClick(BaseQuickAdapter adapter, View view, int position) {
                routeAdapter.select(position);
            }
        });
    }

    private void onPickResult(ActivityResult result) {
        // Only the result code 19901026 is handled. A cancelled picker returns RESULT_CANCELED, so
        // the current video and page stay as they are.
        if (result.getResultCode() == 19901026) {
            Intent data = result.getData();
            // When the code matches, the result intent is dereferenced without a null check.
            ArrayList<Media> selectedList = data.getParcelableArrayListExtra("select_result");
            if (selectedList != null) {
                if (!selectedList.isEmpty()) {
                    // Stops the old playback before selectedMedia is replaced and initVideo builds
                    // options for the new path.
                    videoPlayer.release();
                    // Only the first item is used, which matches the picker's max_select_count of
                    // 1.
                    selectedMedia = selectedList.get(0);
                    initVideo();
                } else {
                    // An empty selection closes the whole screen, while a null list changes
                    // nothing.
                    finish();
                }
            }
        }
    }

    /**
     * Resizes the player and the crop view together so they match the video's aspect ratio. The
     * video's pixel size is stored for onSubmitClick.
     */
    private void updateVideoSize() {
        // Posting defers the sizing past layout. In initVideo this means it runs after playback
        // has already been started.
        getBinding().cutView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (getBinding() != null) {
                    // Reads the size from selectedMedia at the moment the runnable runs, not when
                    // it was posted.
                    int[] videoWidthAndHeight = Utils.getVideoWidthHeight(selectedMedia.path);
                    videoWidth = videoWidthAndHeight[0];
                    videoHeight = videoWidthAndHeight[1];
                    Logger2.debug("mVideoWidth = " + videoWidth);
                    Logger2.debug("mVideoHeight = " + videoHeight);

                    // fit the video into the player area, keeping its aspect ratio
                    double scale = Math.min((double) videoPlayer.getWidth() / videoWidth, (double) videoPlayer.getHeight() / videoHeight);
                    // The int cast drops the fraction before the value is stored as a float, so
                    // the layout receives whole pixels.
                    float displayWidth = (int) (videoWidth * scale);
                    float displayHeight = (int) (videoHeight * scale);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                    layoutParams.width = (int) displayWidth;
                    layoutParams.height = (int) displayHeight;
                    // cutView gets a copy of videoPlayer's LayoutParams, so both get equal size and
                    // constraints. refresh() follows so the crop rectangle is rebuilt for the new size.
                    getBinding().cutView.setLayoutParams(new ConstraintLayout.LayoutParams(layoutParams));
                    getBinding().cutView.refresh();
                    // The player's params are applied after the copy is made, so the copy already
                    // carries the new width and height.
                    videoPlayer.setLayoutParams(layoutParams);
                }
            }
        });
    }


    /**
     * Builds a centred dialog that cannot be cancelled. It replaces the default message only when
     * success is non-empty. submitCutTask calls it with null after a successful submission and
     * with a wait message when a previous task is still running.
     */
    private void showTipDialog(String success) {
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setContentView(R.layout.dialog_ok)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(R.id.ok_tv, (dialog, view) -> onTipOkClick(success, dialog, view));
        if (StringUtil.isNotEmpty(success)) {
            TextView tipTitleMessage = (TextView) builder.findViewById(R.id.content_tv);
            tipTitleMessage.setText(success);
        }
        builder.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        getBinding().cutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.cut_view) {
                    //通知父控件截图区域正在移动，禁止屏幕滑动
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //通知父控件停止移动
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets cutView's own touch handling still receive the event, so
                // the rectangle can still be dragged.
                return false;
            }
        });
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                // The bar and the time label are updated only while the player reports state 2. In
                // any other state they keep their last values.
                if (videoPlayer.getCurrentState() != 2) {
                    return;
                }
                // The player's progress is copied straight into the external seek bar, cut to an
                // int.
                getBinding().progressSeekBar.setProgress((int) progress);
                getBinding().currentTimeText.setText(videoPlayer.getCurrentTimeTextView().getText());
            }
        });

        // All three seek bar callbacks are forwarded to the player's matching handlers, so
        // dragging the external bar is handled by the player.
        getBinding().progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                videoPlayer.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoPlayer.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoPlayer.onStopTrackingTouch(seekBar);
            }
        });

        videoPlayer.setGSYStateUiListener(new GSYStateUiListener() {
            @Override
            public void onStateChanged(int state) {
                if (isFinishing()) {
                    return;
                }
                if (getBinding() != null) {
                    // The button is selected for every state except 2, the same state the progress
                    // listener waits for.
                    getBinding().playButton.setSelected(state != 2);
                }
            }
        });
        getBinding().pickButton.setOnClickListener(view -> onPickClick(view));
        getBinding().submitButton.setOnClickListener(view -> onSubmitClick(view));
        getBinding().playButton.setOnClickListener(view -> onPlayClick(view));
        getBinding().downloadButton.setOnClickListener(view -> downloadVideo(view));
    }

    private void onPickClick(View view) {
        pickVideo();
    }

    /**
     * Converts the crop rectangle from cutView coordinates to source-video pixels. It then hands
     * off through Utils.userTools, and the route check and submission happen only in that
     * callback's onOpen.
     */
    private void onSubmitClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        Logger2.debug(Thread.currentThread().getName());
        // The subtractions below show the layout of cutArr: left, top, right, bottom.
        float[] cutArr = getBinding().cutView.getCutArr();
        Logger2.debug("cutArr:: " + GsonUtils.beanToJson(cutArr));
        Logger2.debug("cutArr:: getRectWidth = " + getBinding().cutView.getRectWidth() + ";getRectHeight = " + getBinding().cutView.getRectHeight());
        // Worked example: rect 1000x560, video 1920x1080 and cutArr [0,400,1000,500]. This gives x
        // = 0, y = 400/560×1080 ≈ 771.4, width = 1920 and height = 100/560×1080 ≈ 192.9. If
        // videoWidth and videoHeight are still 0, all four values come out as 0.
        float x = (cutArr[0] / getBinding().cutView.getRectWidth()) * videoWidth;
        float y = (cutArr[1] / getBinding().cutView.getRectHeight()) * videoHeight;
        float width = ((cutArr[2] - cutArr[0]) / getBinding().cutView.getRectWidth()) * videoWidth;
        float height = ((cutArr[3] - cutArr[1]) / getBinding().cutView.getRectHeight()) * videoHeight;

        Logger2.debug("cutArr:: width = " + width + ";height = " + height);
        Logger2.debug("cutArr:: mVideoWidth = " + videoWidth + ";mVideoHeight = " + videoHeight);
        Logger2.debug("cutArr:: x = " + x + ";y = " + y);

        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                if (routeAdapter == null || routeAdapter.getSelectedRoute() == null) {
                    showToast("线路异常");
                    return;
                }
                // Passes the local file path, not the videoUrl field, as submitCutTask's videoUrl
                // argument.
                submitCutTask(selectedMedia.path, width, height, x, y);
            }
        });
    }

    /**
     * Always opens the work list. Only a non-empty message also sets RESULT_OK and finishes this
     * screen. After a successful submission (null message), this screen stays open under the work
     * list.
     */
    private void onTipOkClick(String success, BottomDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        startActivity(new Intent(VideoRemoveSubtitlesSelectActivity.this, WorkListActivity.class));
        if (StringUtil.isNotEmpty(success)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void initVideo() {
        updateVideoSize();
        super.initVideo();
        videoPlayer.startPlayLogic();
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    @Override
    public SampleCoverVideo getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Checks run in this order: file size and duration against remote limits, then whether the
     * newest existing task is still generating, then upload, then the task request. A failed step
     * shows a message or dialog and stops the chain.
     */
    public void submitCutTask(String videoUrl, float width, float height, float x, float y) {
        Logger2.debug(Thread.currentThread().getName());
        long size = FileUtil.getFileSize(this, videoUrl);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long dur = 0;
        long maxDurTime = 0;
        try {
            Long[] map = RemoteConfigManager.getInstance().getRemoveSubtitlesTimes();

            retriever.setDataSource(videoUrl);
            // The duration metadata is in milliseconds and integer division makes it whole
            // seconds. For example, 95400 ms becomes 95.
            dur = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

            // 获取视频的长宽和旋转角度
            String height_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String rotation_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);


            if (height_str != null && width_str != null) {
                int video_height = Integer.parseInt(height_str);
                int video_width = Integer.parseInt(width_str);
                int video_rotation = Integer.parseInt(rotation_str);

                // A rotation of 90 or 270 means the stored height is the displayed width.
                // Examples: 720x1280 at rotation 0 checks 720 and gets map[0], 1280x720 at
                // rotation 0 checks 1280 and gets map[1], and 1920x1080 at rotation 90 checks 1080
                // and gets map[1].
                int check_resolution = (video_rotation == 90 || video_rotation == 270) ? video_height : video_width;

                // 检查视频分辨率是否为720p
                if (check_resolution <= 720) {
                    // 720p 逻辑
                    // use map[0]
                    Logger2.debug("The video is 720p");
                    maxDurTime = map[0];
                } else {
                    // 非720p 逻辑
                    // use map[1]
                    Logger2.debug("The video resolution is neither 720p");
                    maxDurTime = map[1];
                }
            } else {
                // 无法获取视频尺寸
                Logger2.error("Failed to retrieve video dimensions");
            }
        } catch (Exception e) {
            // An exception keeps whatever dur and maxDurTime held when it was thrown. If
            // maxDurTime was never set it stays 0, and any dur above 0 is then refused as too
            // long. Missing dimensions also leave it at 0.
            Logger2.debug(e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // A failure while releasing the retriever is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }


        // Same limit as the picker's max_select_size, applied again here because the path may not
        // have come through that picker.
        if (size > RemoteConfigManager.getInstance().getMaxFileSize()) {
            showToast("视频文件过大，请重新选择");
            return;
        }

        if (dur > maxDurTime) {
            Logger2.debug("dur = " + dur + ";maxDurTime = " + maxDurTime);
            showToast("视频时长过长，请重新选择");
            return;
        }
        // Built and shown only when null. A dialog built earlier keeps whatever text it last
        // showed until the first upload progress callback arrives.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showDialogWithText("上传中:0%");
        }

        HashMap<String, Object> pageMap = new HashMap<>();
        pageMap.put("currentPage", 1);
        // Only the first item is fetched. If it reports isGenerating(), a new submission is
        // refused and nothing is uploaded.
        pageMap.put("pageSize", 1);
        // Request "1066" asks for the first page of existing tasks. The response is parsed as a
        // list bean whose items report isGenerating().
        ApiClient.request(this, "1066", GsonUtils.beanToJson(pageMap), new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                BaseNetListBean2<WorkVideoRemoveSubtitlesBean> bean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetListBean2<WorkVideoRemoveSubtitlesBean>>() {
                }.getType());
                if (bean.getData() != null
                        && !bean.getData().isEmpty()
                        && (bean.getData().get(0).isGenerating())) {
                    showTipDialog("请等待上次任务完成");
                    dismissDialog();
                } else {
                    // A new random UUID is passed for each upload, together with the fixed
                    // "remove_subtitle" and "mp4" arguments.
                    UUID uuid = UUID.randomUUID();
                    UploadManager.getInstance(VideoRemoveSubtitlesSelectActivity.this)
                            .upload(videoUrl, "remove_subtitle", uuid.toString(), "mp4", null, new OSSServiceListener() {
                                @Override
                                public void onProgress(float progress) {
                                    runOnUiThread(new Runnable() {
                                        @SuppressLint("DefaultLocale")
                                        @Override
                                        public void run() {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            if (loadingDialog != null) {
                                                // Progress is scaled by 100 and cut to an int. For
                                                // example, 0.437 becomes 43.7 and shows as 43%.
                                                loadingDialog.showDialogWithText("上传中:" + (int) (progress * 100) + "%");
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onUploadFinish(boolean success, String ossKey, String ossUrl) {
                                    // If the activity is finishing when the upload ends, no task
                                    // request is sent.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    if (loadingDialog != null) {
                                        if (!success) {
                                            showToast("上传失败，请重试");
                                            dismissDialog();
                                            return;
                                        }
                                        Logger2.debug(Thread.currentThread().getName());

                                        // The request body carries the rectangle in source pixels
                                        // from onSubmitClick under high, width, xAxis and yAxis.
                                        // It also carries the uploaded file's URL and the chosen
                                        // route.
                                        HashMap<String, Object> map = new HashMap<>();
                                        HashMap<String, Object> posMap = new HashMap<>();
                                        posMap.put("high", height);
                                        posMap.put("width", width);
                                        posMap.put("xAxis", x);
                                        posMap.put("yAxis", y);
                                        map.put("subtitlesParam", posMap);
                                        map.put("videoUrl", ossUrl);
                                        // routeAdapter and its selected route were checked in
                                        // onOpen before this chain started.
                                        map.put("route", routeAdapter.getSelectedRoute().getRoute());
                                        if (!isFinishing()) {
                                            if (loadingDialog != null) {
                                                loadingDialog.showDialogWithText("请稍后");
                                            }
                                        }
                                        ApiClient.requestWithParams(VideoRemoveSubtitlesSelectActivity.this, "1062", map, new ResponseListener() {
                                            @Override
                                            public void onSuccess(String data) {
                                                if (!isFinishing()) {
                                                    if (loadingDialog != null) {
                                                        loadingDialog.hideDialog();
                                                    }
                                                }
                                                showTipDialog(null);
                                            }

                                            @Override
                                            public void onFailed(String code, String msg) {
                                                // Shows the server's message text, then hides the
                                                // dialog.
                                                showToast(msg);
                                                dismissDialog();
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        initStatusBar(getBinding().titleLayout.titleBar);
        RxBus.get().register(this);
        videoUrl = getIntent().getStringExtra("key");
        String title = getIntent().getStringExtra("key2");
        if (StringUtil.isEmpty(title)) {
            setTitleText("视频去字幕");
        } else {
            setTitleText(title);
        }
        videoPlayer = getBinding().videoPlayer;
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // Registered here, during creation, so the launcher exists before pickVideo can launch it
        // in the else branch below.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));
        bindListeners();
        if (StringUtil.isNotEmpty(videoUrl)) {
            // Preview mode hides the crop view, options, route list and tip, and shows only the
            // download button. The incoming URL is then wrapped as the selected media.
            getBinding().cutView.setVisibility(View.INVISIBLE);
            getBinding().placeholderLayout.setVisibility(View.GONE);
            getBinding().optionsLayout.setVisibility(View.GONE);
            getBinding().routeList.setVisibility(View.GONE);
            getBinding().downloadButton.setVisibility(View.VISIBLE);
            getBinding().tipText.setVisibility(View.GONE);
            selectedMedia = new Media(videoUrl);
            // initVideo is delayed 600 ms instead of being called right away.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVideo();
                }
            }, 600);
        } else {
            // Pick mode opens the picker at once and loads routes at the same time, so the route
            // list may arrive before or after the pick.
            pickVideo();
            loadRoutes();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player leaves full-window mode, that consumes the back press and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFullscreenChanged() {

    }

    @Override
    public boolean isAutoRotateAllowed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases this player and then every GSY video after the base teardown.
        super.onDestroy();
        videoPlayer.release();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared GSY video manager together with the activity. onResume below resumes
        // it.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // selectedMedia must be non-null here. initVideo is only reached after it is set.
        String path = selectedMedia.path;
        Logger2.debug("proxyUrl = " + path);
        Glide.with(this)
                .load(selectedMedia.path)
                .placeholder(android.R.color.darker_gray)
                .into(thumbImageView);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(path)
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
                .setSeekRatio(1.0f);
    }
}
