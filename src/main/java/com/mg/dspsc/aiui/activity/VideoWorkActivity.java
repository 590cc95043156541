/*
 * Shows a saved work's video in an embedded player, sized to fit and with its cover as the
 * thumbnail, and lets the user export the video. The work record arrives as the intent extra
 * "key", which start puts there. Every click goes through onViewClicked. The modify button opens
 * the editor, and set-frame opens the media picker, whose first pick replaces the cover image. The
 * export button checks storage permission and then, by the work's status, either composes the
 * video through ExportManager or reuses the cached file. Both export routes end in exportToPath,
 * which copies the file, saves the new path to the database and adds the file to the gallery.
 */
package com.mg.dspsc.aiui.activity;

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

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.image.ImageLoader;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class VideoWorkActivity extends GSYBaseActivityDetail<SampleCoverVideo> {

    /**
     * Bound in bindViews and returned to the base class by getGSYVideoPlayer.
     */
    private SampleCoverVideo videoPlayer;

    private TextView titleTv;

    private View setFrameView;
    private View selectVideoView;
    private ImageView coverImageView;

    private TextView modifyVideoTv;

    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Set only by the picker callback, where it supplies the path of the new cover image.
     */
    private Media selectedMedia;

    /**
     * Read by the click paths, fitVideoToView and the option builder, so initView must assign it
     * before any of them run.
     */
    private DBWorkInfo workInfo;

    /**
     * Filled inside the runnable that fitVideoToView posts, so these stay zero until that runnable
     * runs.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initView() {

        // Must come first, since every view field used below is still null until bindViews assigns
        // it.
        bindViews(getWindow().getDecorView());
        initStatusBar(findViewById(R.id.include_title), false, false);

        // The extra is put under "key" by start, so an activity opened without that extra has a
        // null record here.
        workInfo = (DBWorkInfo) getIntent().getSerializableExtra("key");
        Logger2.d("mDbWorkInfo.status = " + workInfo.status);

        titleTv.setText("视频详情");

        // Created here and loaded with the stored cover. The option builder later passes it as the
        // thumbnail, and the picker callback reloads it.
        coverImageView = new ImageView(this);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        ImageLoader.with(this).placeholder(R.drawable.default_image).load(workInfo.getCoverUrl())
                .into(coverImageView);

        // onDestroy sets the same show type again, so the global player setting is left at the
        // default after this screen closes.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);

        coverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // 设置视频尺寸适配
        fitVideoToView();

        initVideoBuilderMode();

        // Registered once here, before any click can reach openMediaPicker and call launch on it.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Any other result code, including a cancel, is ignored and the current
                        // cover stays.
                        if (result.getResultCode() == 19901026) {
                            ArrayList<Media> selectList = result.getData().getParcelableArrayListExtra("select_result");
                            if (null != selectList) {
                                Logger2.d(GsonUtils.beanToJson(selectList));
                                if (!selectList.isEmpty()) {
                                    // The player is released first, and only the first selected
                                    // item becomes the new cover, even when several are picked.
                                    videoPlayer.release();
                                    selectedMedia = selectList.get(0);
                                    Glide.with(VideoWorkActivity.this)
                                            .load(selectedMedia.path)
                                            .placeholder(android.R.color.darker_gray)
                                            .into(coverImageView);
                                }
                            }
                        }
                    }
                }
        );

        // The modify button shows only when the first saved image path exists on disk. A null
        // list, an empty list or a missing file hides it.
        List<String> saveImagePathAsList = workInfo.getSaveImagePathAsList();
        if (saveImagePathAsList != null && !saveImagePathAsList.isEmpty()) {
            String path = saveImagePathAsList.get(0);
            if (FileUtil.isExist(path)) {
                modifyVideoTv.setVisibility(View.VISIBLE);
            } else {
                modifyVideoTv.setVisibility(View.GONE);
            }
        } else {
            modifyVideoTv.setVisibility(View.GONE);
        }


    }

    private void onSelectVideoClick(View view) {
        onViewClicked(view);
    }

    private void onSetFrameClick(View view) {
        onViewClicked(view);
    }

    private void onModifyClick(View view) {
        onViewClicked(view);
    }

    /**
     * The three click wrappers all forward here, and the branch is chosen by view id.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.modify_video_tv) {
            VideoWorkEditorActivity.start(this, workInfo);
        } else if (id == R.id.tv_set_frame) {
            openMediaPicker();
        } else if (id == R.id.tv_video) {
            // Without the permission, a rationale and the permission name go to Utils.goPermission
            // and the export stops. The user must tap again after granting it.
            if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("存储权限用于保存视频到本地sd卡");
                ArrayList<String> permissionList = new ArrayList<>();
                permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                Utils.goPermission(this, arrayList, permissionList);
                return;
            }

            if (workInfo != null) {
                // Status "2" (a new work, as the creators save it) and "5" (remade in the editor)
                // are composed here. Status "9" copies the existing cache file when it is present
                // and re-exports otherwise. A null workInfo does nothing.
                if ("2".equals(workInfo.status) || "5".equals(workInfo.status)) {
                    // 导出视频
                    exportVideo();
                } else if ("9".equals(workInfo.status)) {
                    if (FileUtil.isExist(workInfo.getWorksCachePath())) {
                        exportToPath(workInfo.getWorksCachePath(), workInfo.getWorksPath());
                    } else {
                        exportVideo();
                    }
                } else if ("8".equals(workInfo.status)) {
                    // 作品已损坏
                    showToast("资源已损坏，请重新制作");
                } else {
                    // Any other status, a null status included, lands here, because the equals
                    // checks above are called on the literals.
                    showToast("制作中，请耐心等待");
                }
            }
        }
    }

    /**
     * The dialog opened here is closed on error in this method, and on success by exportToPath,
     * which dismisses it in each of its outcomes.
     */
    private void exportVideo() {

        showDialog("导出中");
        ExportManager.getInstance().export(workInfo, new AudioExtractCallback() {
            @Override
            public void onSuccess(int option, String filePath) {
                exportToPath(filePath, workInfo.getWorksPath());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                dismissDialog();
                showToast("导出失败");
            }
        });
    }

    private void exportToPath(String cachePath, String savePath) {
        // Both export routes end here, so the VIP check covers every export. Non-VIP users are
        // sent to the VIP center and no file is copied; the work stays composed.
        if (!VipManager.getInstance().isVip()) {
            dismissDialog();
            showToast("仅支持会员导出");
            Utils.goVipCenter(this, 0);
            return;
        }

        // From here on, only savePath2 may change, when a file with that name already exists.
        String copyFile = cachePath;
        String savePath2 = savePath;
        Logger2.d("copyFile = " + copyFile + "::savePath =   " + savePath2);
        Logger2.d("cachePath :: " + FileUtil.isExist(copyFile));
        // When the target exists, the extracted name gains an underscore, the current milliseconds
        // and ".mp4". For example, a name part "a" becomes "a_<millis>.mp4", so the existing file
        // is not overwritten.
        if (FileUtil.isExist(savePath)) {
            // 文件已存在
            String fileName = FileUtil.extractFileName(savePath);
            savePath2 = savePath.replace(fileName, fileName + "_" + System.currentTimeMillis() + ".mp4");
        }
        showDialog("导出中");
        // On success, the path returned by the copy is stored as mp4ExportPath and saved to the
        // database before the gallery insert is posted. On failure, only the dialog is closed and
        // a toast is shown.
        FileUtil.copyFile(copyFile, savePath2, new ResponseListener() {
            @Override
            public void onSuccess(String data) {
                workInfo.mp4ExportPath = data;
                DBManager.getInstance().update(workInfo);
                post(() -> saveToGallery(data));
            }

            @Override
            public void onFailed(String msg) {
                post(() -> showExportFailed());
            }

            private void saveToGallery(String path) {
                FileUtil.saveToMediaStore(VideoWorkActivity.this, path, "video/mp4");
                dismissDialog();
                showToast("成功导出到相册");
            }

            private void showExportFailed() {
                dismissDialog();
                showToast("导出失败");
            }
        });
    }

    /**
     * Follows the same permission pattern as the export button. The two extras are read by
     * PickerActivity, and the result comes back through pickerLauncher's callback.
     */
    private void openMediaPicker() {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("存储权限用于选择图片素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, arrayList, permissionList);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(VideoWorkActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 10);
        pickerLauncher.launch(intent);
    }

    /**
     * The record is put under "key", the extra that initView reads back.
     */
    public static void start(Context context, DBWorkInfo worksInfo) {
        Intent intent2 = new Intent(context, VideoWorkActivity.class);
        intent2.putExtra("key", worksInfo);
        context.startActivity(intent2);
    }

    /**
     * Each listener calls a wrapper that ends in onViewClicked.
     */
    private void bindViews(View view) {
        titleTv = view.findViewById(R.id.m_title_tv);
        videoPlayer = view.findViewById(R.id.video_player);
        modifyVideoTv = view.findViewById(R.id.modify_video_tv);
        setFrameView = view.findViewById(R.id.tv_set_frame);
        selectVideoView = view.findViewById(R.id.tv_video);

        modifyVideoTv.setOnClickListener(v -> onModifyClick(v));
        setFrameView.setOnClickListener(v -> onSetFrameClick(v));
        selectVideoView.setOnClickListener(v -> onSelectVideoClick(v));
    }

    /**
     * Posted to the player so that it runs after layout, when getWidth and getHeight hold the real
     * on-screen size. The video's size is read from the cache file.
     */
    private void fitVideoToView() {
        videoPlayer.post(() -> {

            int[] vw = Utils.getVideoWidthHeight(workInfo.getWorksCachePath());
            videoWidth = vw[0];
            videoHeight = vw[1];

            Logger2.d("mVideoWidth = " + videoWidth);
            Logger2.d("mVideoHeight = " + videoHeight);
            // The smaller of the two ratios fits the whole video inside the player. For example, a
            // 1920x1080 video in a 1080x1920 player gives scaleX 0.5625 and scaleY about 1.78, so
            // the result is 1080 by 607.
            double scaleX = (double) videoPlayer.getWidth() / videoWidth;
            double scaleY = (double) videoPlayer.getHeight() / videoHeight;
            double scale = Math.min(scaleX, scaleY);

            // The int cast truncates first, so 607.5 becomes 607 before it is widened back to
            // float.
            float cutWidth = (int) (videoWidth * scale);
            float cutHeight = (int) (videoHeight * scale);
            Logger2.d("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);
            ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
            videoParams.width = (int) cutWidth;
            videoParams.height = (int) cutHeight;
            videoPlayer.setLayoutParams(videoParams);
        });
    }

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onExtraInit() {

    }

    /**
     * Plays the local cache path, the same file used for sizing and for the status "9" copy, with
     * coverImageView as its thumbnail.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        String proxyUrl = workInfo.getWorksCachePath();
        Logger2.d("proxyUrl = " + proxyUrl);
        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(workInfo.getTitle())
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the global show type that initView also set, after the base class has finished
        // its cleanup.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }
}
