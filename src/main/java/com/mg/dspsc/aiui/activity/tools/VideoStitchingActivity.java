/*
 * Lets the user collect up to two videos from the media picker into a list and join them into one
 * MP4 that is saved to the gallery. initView wires everything together: the picker launcher feeds
 * onPickResult, which appends picks to the adapter, while the add and stitch buttons start picking
 * and stitching. selectedMedia is the list given to the adapter, and both the add-button
 * visibility and the stitch input are read from it. Stitching runs only after Utils.userTools
 * invokes the SheetCallback. Its result comes back through AudioExtractCallback, which closes the
 * progress dialog and reports the outcome.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBFfmpegActivity;
import com.mg.dspsc.aiui.adapter.rv.VideoStitchingRVAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.binding.VideoStitchingBinding;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频拼接界面
 */
public class VideoStitchingActivity extends BaseVBFfmpegActivity<VideoStitchingBinding> {
    private final String title6 = "视频拼接";
    /**
     * Upper bound on the list: the add button hides at this count, and the picker is asked only
     * for the remaining slots.
     */
    private final int maxSelectCount = 2;
    protected int selectedPosition = -1, pendingPosition = -1;
    /**
     * The adapter is constructed over this list in initView, and updateAddButtonVisibility and
     * onStitchClick both read it.
     */
    ArrayList<Media> selectedMedia = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ActivityResultLauncher<Intent> pickerLauncher;
    VideoStitchingRVAdapter adapter;

    /**
     * 处理视频选择结果
     * @param result 视频选择结果
     */
    private void onPickResult(ActivityResult result) {
        // Only the result code checked here carries picks. Any other result, such as a cancelled
        // picker, skips adding but still refreshes the add button below.
        if (result.getResultCode() == 19901026) {
            ArrayList<Media> picked = result.getData().getParcelableArrayListExtra("select_result");
            if (picked != null) adapter.addData(picked);
        }
        updateAddButtonVisibility();
    }


    protected void setupListeners() {
    }

    /**
     * 处理列表项点击事件
     *
     * @param quickAdapter RecyclerView适配器
     * @param view         被点击的视图
     * @param position     点击位置
     */
    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        onItemSelected(position);
    }

    protected void onItemSelected(int position) {
    }

    /**
     * 更新添加按钮的可见性
     */
    private void updateAddButtonVisibility() {
        // Example: with two entries the button hides, and after a deletion leaves one it shows
        // again so one more video can be picked.
        if (selectedMedia.size() >= maxSelectCount) getBinding().addButton.setVisibility(View.GONE);
        else getBinding().addButton.setVisibility(View.VISIBLE);
    }

    /**
     * 处理拼接视频处理
     * @param view 拼接控件视图
     */
    private void onStitchClick(View view) {
        // Guards the empty case so stitching is never started with no inputs; a single entry still
        // passes this check.
        if (selectedMedia.isEmpty()) {
            showToast("请先添加视频");
            return;
        }
        // The conversion runs inside onOpen, so nothing happens unless Utils.userTools calls back.
        Utils.userTools(VideoStitchingActivity.this, new SheetCallback() {
            @Override
            public void onOpen() {
                showDialog("正在转换中...");
                ArrayList<String> strings = new ArrayList<>();
                // Paths are collected in the list's current order, and that order is what
                // stitchVideos receives.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    strings.add(selectedMedia.get(i).path);
                }
                // 生成输出文件路径
                String outputPath = CommonConfig.getWorksPath() + System.currentTimeMillis() + ".mp4";
                // 执行拼接操作
                ffmpegHelper = VideoCutter.stitchVideos(strings, outputPath, new AudioExtractCallback() {
                    @Override
                    public void onError(int code, String err) {
                        // Closes the progress dialog opened in onOpen before reporting the
                        // failure; the error text goes to the analytics event with a "-1" marker.
                        dismissDialog();
                        showToast("视频拼接转换失败");
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_TYPE, err, title6);
                    }

                    @Override
                    public void onSuccess(int code, String path) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_TYPE, "成功", title6);
                        dismissDialog();
                        // Registers the file at the locally built outputPath, not the callback's
                        // path argument, so the joined video shows up in the gallery.
                        FileUtil.saveToMediaStore(new File(outputPath), VideoStitchingActivity.this);
                        showToast("视频拼接转换成功,已保存到相册");
                        //使用成功
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });
    }

    /**
     * 处理列表项子视图点击事件
     * @param quickAdapter RecyclerView适配器
     * @param view 被点击的视图
     * @param position 点击位置
     */
    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        Media media = (Media) quickAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.delete_tv:
                // Deletion needs confirmation, and cancelling leaves the list as it was.
                ConfirmDialog.show(VideoStitchingActivity.this, "温馨提示", "是否要删除视频（" + media.name + "）？", "删除", "取消", new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        adapter.removeAt(position);
                        showToast("删除成功");
                        // Playback is released after the removal, and the add button is refreshed
                        // because the list may now be below maxSelectCount.
                        GSYVideoManager.releaseAllVideos();
                        updateAddButtonVisibility();
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
                break;
            case R.id.move_up_tv:
                // Reorders entries without asking for confirmation.
                adapter.moveUp(position);
                break;
            case R.id.move_down_tv:
                adapter.moveDown(position);
                break;

        }
    }

    /**
     * 请求选择视频素材
     */
    private void requestPickVideos() {
        // Needs all-files storage access. Without it, the user is sent through Utils.goPermission
        // with an explanation, and no picker is opened.
        if (PermissionUtils.checkPermission(VideoStitchingActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // 打开视频选择器
            Intent intent = new Intent();
            intent.setClass(VideoStitchingActivity.this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            // Requests only the remaining slots: with one video already listed, 2 - 1 = 1 more can
            // be picked.
            intent.putExtra("max_select_count", maxSelectCount - selectedMedia.size());
            pickerLauncher.launch(intent);
        } else {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> per = new ArrayList<>();
            per.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(VideoStitchingActivity.this, desc, per);
        }
    }

    /**
     * 处理添加按钮点击事件
     * @param view 添加按钮视图
     */
    private void onAddClick(View view) {
        requestPickVideos();
    }

    @Override
    protected void initView() {
        // 设置状态栏颜色和标题
        initStatusBar(getBinding().titleLayout.statusBar);
        setTitleText(title6);
        // 注册事件总线
        RxBus.get().register(this);
        setupListeners();
        // Picker results are routed to onPickResult.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickResult(result));
        // The adapter is built over selectedMedia, the same list that updateAddButtonVisibility
        // and onStitchClick read.
        adapter = new VideoStitchingRVAdapter(selectedMedia);
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            onItemChildClick(quickAdapter, view, position);
        });
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            onItemClick(quickAdapter, view, position);
        });
        getBinding().recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().addButton.setOnClickListener(this::onAddClick);
        getBinding().stitchButton.setOnClickListener(this::onStitchClick);
    }


    @Override
    public void onBackPressed() {
        // When the player is in full-window mode, back only leaves full screen and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all players when the screen is torn down so that playback does not outlive it.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the shared GSYVideoManager so that playback pauses and resumes
        // with the activity.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }
}
