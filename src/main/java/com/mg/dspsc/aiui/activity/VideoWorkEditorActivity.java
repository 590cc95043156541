/*
 * Edits a saved video work: it plays the work's cached video behind a cover thumbnail and lists
 * the work's storyboard images in a horizontal row, from which the user picks one frame to redraw
 * from a typed prompt. A redraw sends the prompt to the server, downloads the returned picture,
 * writes its URL into the work's image list at the picked index, saves the work and refreshes that
 * row item. The activity and its static nested callbacks share workInfo, promptEdited,
 * videoTextView and storyboardAdapter through an explicit activity reference. Only after a
 * successful redraw does the video button mark the work for regeneration, save it and open
 * MainActivity.
 */
package com.mg.dspsc.aiui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.mg.baseutils.image.ImageLoader;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.StoryboardAdapter;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.manager.DownloadHelper;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.FileUploadListener.DownloadCallback;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.network.bean.BaseNetListBean2;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.StoryboardBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.widget.ChineseNumberEditText;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class VideoWorkEditorActivity extends GSYBaseActivityDetail<SampleCoverVideo> {

    private final String eventLabel = "修改视频-制作";
    private LinearLayout rootLayout;
    private TextView titleView;
    private SampleCoverVideo videoPlayer;
    private RecyclerView imageRecyclerView;
    private View redrawView;
    private ChineseNumberEditText promptInput;
    private ImageView coverImageView;
    private Media selectedMedia;
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Read from the "key" extra in initView; later changed and saved by the video-button branch
     * and by ImageSaveCallback, and read by getGSYVideoOptionBuilder, so it must be set before the
     * player builder runs.
     */
    DBWorkInfo workInfo;
    /**
     * Gate for the video button: set to true only when a redrawn image has downloaded, and reset
     * to false as soon as a new redraw starts, so a pending or failed request keeps the button
     * blocked.
     */
    boolean promptEdited = false;
    TextView videoTextView;
    StoryboardAdapter storyboardAdapter;


    /**
     * Uses the same "key" extra name that initView reads back with getSerializableExtra.
     */
    public static void start(Context context, final DBWorkInfo dbWorkInfo) {
        Intent intent = new Intent(context, VideoWorkEditorActivity.class);
        intent.putExtra("key", dbWorkInfo);
        context.startActivity(intent);
    }


    /**
     * Sends the prompt under request code "1023" and gives GenerateCallback the selected frame
     * position, so the result is written back into that same slot.
     */
    private void generateStoryboard(int regenerateIndex) {
        // 生成分镜的上下文
        final List<StoryboardBean> storyboards = buildStoryboards(promptInput.getText().toString());
        if (storyboards.isEmpty()) {
            showToast("文案不能为空");
            return;
        }
        // Reset before the request, so the video step stays blocked until this redraw's image has
        // fully downloaded.
        promptEdited = false;
        showDialog("正在生成");
        // 请求参数
        final Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("contentList", storyboards);
        // 发起网络请求
        ApiClient.request(this, "1023", requestParams, new GenerateCallback(this, regenerateIndex));
    }

    /**
     * Normalizes the text once and puts the same string into the prompt, words and role
     * description, with no role list; the result holds one entry.
     */
    private List<StoryboardBean> buildStoryboards(String promptText) {
        List<StoryboardBean> list = new ArrayList<>();
        promptText = AbstractTtsSynthesizer.normalizeText(promptText);
        StoryboardBean bean = new StoryboardBean();
        bean.setScreenPrompt(promptText);
        bean.setScreenWords(promptText);
        bean.setRoleDesc(promptText);
        bean.setRoleDesclist(null);
        list.add(bean);
        return list;
    }

    /**
     * Without MANAGE_EXTERNAL_STORAGE it routes to the permission screen, building the description
     * and permission lists in matching order, and returns. Otherwise it opens the picker in select
     * mode 100 with up to 10 items. The result goes to pickerLauncher, which initView registers,
     * so this must run after initView.
     */
    private void pickMedia() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> descriptions = new ArrayList<String>();
            descriptions.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, descriptions, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 10);
        pickerLauncher.launch(intent);
    }

    /**
     * Called with the window's decor view; both click listeners end in onViewClicked, which
     * branches on the clicked view's id.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleView = root.findViewById(R.id.m_title_tv);
        videoPlayer = root.findViewById(R.id.video_player);
        imageRecyclerView = root.findViewById(R.id.img_rv);

        promptInput = root.findViewById(R.id.input_et);

        videoTextView = root.findViewById(R.id.tv_video);
        redrawView = root.findViewById(R.id.redraw_tv);
        redrawView.setOnClickListener(view -> onRedrawClick(view));
        videoTextView.setOnClickListener(view -> onVideoTextClick(view));
    }

    private void onRedrawClick(View view) {
        onViewClicked(view);
    }

    private void onVideoTextClick(View view) {
        onViewClicked(view);
    }


    /**
     * Redraw branch checks in order: no export running, prompt not empty, a frame selected (-1
     * means none), then regenerates that position. Video branch requires a finished redraw and no
     * running export.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id != R.id.redraw_tv) {
            if (id == R.id.tv_video) {
                if (!promptEdited) {
                    showToast("请先填写提示词并重新绘制");
                    return;
                }
                if (ExportManager.getInstance().isExporting()) {
                    showToast("已有作品正在生成");
                    return;
                }
                // Timestamp and status "5" are set before saveWork so the stored record carries
                // them; the work's cache directory and its previous cover file are deleted before
                // the save.
                workInfo.timeStamp = System.currentTimeMillis();
                workInfo.status = "5";
                // 清除缓存目录文件
                FileUtil.delAllFile(workInfo.getWorksCacheDirPath());
                // 删除之前的封面
                FileUtil.delFile(workInfo.getCoverUrl());
                DBManager.getInstance().saveWork(workInfo);

                // Hands control to MainActivity with "index" 2 once the updated work is stored.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }

        } else {
            if (ExportManager.getInstance().isExporting()) {
                showToast("已有作品正在生成");
                return;
            }
            if (StringUtil.isEmpty(promptInput.getText().toString())) {
                showToast("请输入提示词");
                return;
            }
            if (storyboardAdapter.getSelectedPosition() == -1) {
                showToast("请选择需要调整的分镜");
                return;
            }

            generateStoryboard(storyboardAdapter.getSelectedPosition());
        }
    }


    /**
     * On success the cache path goes to saveExportedVideo, which closes the dialog itself; on
     * error the dialog is closed here.
     */
    private void exportVideo() {
        showDialog("导出中");
        ExportManager.getInstance().export(workInfo, new AudioExtractCallback() {
            @Override
            public void onError(int code, String msg) {
                dismissDialog();
                showToast("导出失败");
            }

            @Override
            public void onSuccess(int code, String cachePath) {
                saveExportedVideo(cachePath, workInfo.getWorksPath());
            }
        });
    }


    private void saveExportedVideo(final String cachePath, String savePath) {
        Logger2.log("copyFile = " + cachePath + "::savePath =   " + savePath);
        Logger2.log("cachePath :: " + FileUtil.isExist(cachePath));
        // When the target already exists, String.replace swaps every occurrence of the extracted
        // file name in the path for name + "_" + current millis + ".mp4", so the copy never
        // overwrites the existing file.
        if (FileUtil.isExist(savePath)) {
            String origin = FileUtil.extractFileName(savePath);
            savePath = savePath.replace(origin, origin + "_" + System.currentTimeMillis() + ".mp4");

        }


        showDialog("导出中");
        // The database save runs directly in the copy callback, while gallery insert, dialog and
        // toast are queued with post; the saved mp4ExportPath is the path the copy reports, not
        // the requested one.
        FileUtil.copyFile(cachePath, savePath, new ResponseListener() {
            @Override
            public void onSuccess(final String portraitPath) {
                workInfo.mp4ExportPath = portraitPath;
                DBManager.getInstance().saveWork(workInfo);

                post(() -> saveToGallery(portraitPath));
            }

            @Override
            public void onFailed(String message) {
                post(() -> showExportFailed());
            }

            private void saveToGallery(final String portraitPath) {
                FileUtil.saveToMediaStore(VideoWorkEditorActivity.this, portraitPath, "video/mp4");

                VideoWorkEditorActivity.this.dismissDialog();
                VideoWorkEditorActivity.this.showToast("成功导出到相册");
            }

            private void showExportFailed() {
                VideoWorkEditorActivity.this.dismissDialog();

                VideoWorkEditorActivity.this.showToast("导出失败");
            }
        });
    }

    /**
     * Only records the selection in the adapter; the redraw branch reads it back through
     * getSelectedPosition.
     */
    private void onStoryboardItemClick(BaseQuickAdapter adapter, View view, int position) {
        storyboardAdapter.selectPosition(position);
    }


    /**
     * Static class holding the activity explicitly; index is the storyboard position whose image
     * the response replaces.
     */
    private static class GenerateCallback implements ResponseListener {
        final VideoWorkEditorActivity activity;
        final int index;

        GenerateCallback(VideoWorkEditorActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        /**
         * Sensitive-word failure: shows and reports the first flagged word, so the list must hold
         * at least one entry; the event is tagged with "-1".
         */
        @Override
        public void onFailed(String message, List<String> list) {
            activity.dismissDialog();
            activity.showToast("注意敏感词：" + list.get(0));
            UmengUtil.useEventMapUserUse("-1", UserManager.userType, "敏感词" + list.get(0), "修改视频-制作");
        }

        @Override
        public void onSuccess(String data) {
            UmengUtil.useEventMapUserUse(UserManager.userType, "成功", "修改视频-制作");
            activity.dismissDialog();
            // The TypeToken subclass keeps the generic element type for Gson; only the first
            // returned storyboard is used.
            BaseNetListBean2<StoryboardBean> listBean =
                    GsonUtils.buildGson().fromJson(data, new StoryboardListType(this).getType());

            if (listBean != null && listBean.getData() != null && !listBean.getData().isEmpty()) {
                final StoryboardBean storyboard = listBean.getData().get(0);
                // Downloads the picture into the work's image save folder under the file name of
                // the frame index, e.g. frame 2 is saved as "2".
                DownloadHelper.getInstance().download(
                        storyboard.getPicUrl(),
                        activity.workInfo.getSaveImagePath(),
                        "" + index,
                        new ImageSaveCallback(this, storyboard));
            } else {
                activity.showToast("生成失败");
            }
        }

        @Override
        public void onFailed(String message) {
            activity.dismissDialog();
            activity.showToast(message);
            UmengUtil.useEventMapUserUse("-1", UserManager.userType, message, "修改视频-制作");
        }

    }

    /**
     * Runs after the redrawn image is on disk and applies it to the work, the database and the
     * list.
     */
    private static class ImageSaveCallback implements DownloadCallback {
        final GenerateCallback generateCallback;
        final StoryboardBean storyboard;

        ImageSaveCallback(GenerateCallback generateCallback, StoryboardBean storyboard) {
            this.generateCallback = generateCallback;
            this.storyboard = storyboard;
        }

        @Override
        public void onSuccess(String downUrl, String cachePath) {
            // 更新图片路径
            List<String> urlList = generateCallback.activity.workInfo.getImages();
            // Stores the remote picture URL, not the downloaded file path, at the frame index;
            // index must be valid in both getImages and the adapter data or set and get throw.
            urlList.set(generateCallback.index, storyboard.getPicUrl());
            generateCallback.activity.workInfo.setImages(urlList);

            // 保存到数据库
            DBManager.getInstance().saveWork(generateCallback.activity.workInfo);

            // Unblocks the video button and shows it as selected, since a redrawn frame now
            // exists.
            generateCallback.activity.promptEdited = true;
            generateCallback.activity.videoTextView.setSelected(true);

            TextBean textBean = generateCallback.activity.storyboardAdapter.getData().get(generateCallback.index);
            textBean.imgUrl = storyboard.getPicUrl();
            generateCallback.activity.storyboardAdapter.notifyItemChanged(generateCallback.index);
        }

        @Override
        public void onError(String message) {
            generateCallback.activity.showToast("下载失败");
        }
    }

    /**
     * Anonymous-style subclass needed so Gson sees BaseNetListBean2<StoryboardBean> at runtime;
     * the held callback is only carried.
     */
    private static class StoryboardListType extends TypeToken<BaseNetListBean2<StoryboardBean>> {
        final GenerateCallback generateCallback;

        StoryboardListType(GenerateCallback generateCallback) {
            this.generateCallback = generateCallback;
        }
    }

    @Override
    public void onExtraInit() {

    }

    /**
     * Returns the player found in bindViews; before initView runs this is null.
     */
    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }


    @Override
    protected void initView() {
        // 获取根View
        bindViews(getWindow().getDecorView());
        // 状态栏处理
        initStatusBar(rootLayout, false, true);

        // Every later step here and in the builder dereferences workInfo, so the extra must be
        // present.
        workInfo = (DBWorkInfo) getIntent().getSerializableExtra("key");

        Logger2.log("mDbWorkInfo.status = " + workInfo.status);
        titleView.setText("编辑视频");
        // Created here, before initVideoBuilderMode, because getGSYVideoOptionBuilder hands this view
        // to the player as its thumbnail.
        coverImageView = new ImageView(this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Fills the thumbnail view with the stored cover, falling back to the default image
        // placeholder.
        ImageLoader.with(this).placeholder(R.drawable.default_image).load(workInfo.getCoverUrl()).into(coverImageView);

        initVideoBuilderMode();

        // Registered during initView so pickMedia can launch it. Only result code 19901026 is
        // handled; for a non-empty selection it releases the player and shows the first item's
        // path in the cover view, ignoring the rest.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 19901026) {
                            Intent data = result.getData();
                            final ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
                            if (null != select) {
                                Logger2.log(GsonUtils.beanToJson(select));
                                if (!select.isEmpty()) {
                                    videoPlayer.release();
                                    selectedMedia = select.get(0);
                                    Glide.with(VideoWorkEditorActivity.this)
                                            .load(selectedMedia.path)
                                            .placeholder(android.R.color.darker_gray)
                                            .into(coverImageView);
                                }
                            }
                        }
                    }
                }
        );

        // Caps the prompt at 200 characters.
        promptInput.setMaxLength(200);

        // One row per saved image path: id is the position and titles count from one, e.g. three
        // paths give ids 0 to 2 titled 分镜1 to 分镜3, so row positions match the image indices a
        // redraw replaces.
        storyboardAdapter = new StoryboardAdapter();
        final List<String> imagePathList = workInfo.getSaveImagePathAsList();
        final List<TextBean> data = new ArrayList<>();
        for (int i = 0; i < imagePathList.size(); i++) {
            final TextBean textBean = new TextBean();
            textBean.imgUrl = imagePathList.get(i);
            textBean.id = i;
            textBean.title = "分镜" + (i + 1);
            data.add(textBean);
        }
        storyboardAdapter.setData(data);
        storyboardAdapter.setOnItemClickListener((adapter, view, position) -> onStoryboardItemClick(adapter, view, position));
        imageRecyclerView.setAdapter(storyboardAdapter);

        // Horizontal, non-reversed list of frames.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Plays the work's cache path with caching during playback, using coverImageView as the
     * thumbnail, with full-screen locking on and orientation handling off.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        final String proxyUrl = workInfo.getWorksCachePath();
        Logger2.log("proxyUrl = " + proxyUrl);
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
    protected int getLayoutId() {
        return R.layout.activity_video_work_editor;
    }

    /**
     * Returns false so the base class does not apply its status-bar handling; initView calls
     * initStatusBar itself.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
