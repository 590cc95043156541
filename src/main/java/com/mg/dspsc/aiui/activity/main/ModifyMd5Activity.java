/*
 * Lets a signed-in user pick one local video, preview it, and produce a copy whose MD5 differs
 * from the source. Clicks on the back, add, play and confirm views all funnel through onViewClick,
 * which dispatches on view id. Picking goes through PickerActivity with request code 66;
 * onActivityResult then stores selectedPath, loads it into the VideoView and shows the old MD5.
 * Confirm passes reentry, file, login and quota checks, then processVideo copies the file on a
 * worker thread and hands a TtsData task to ConfirmDialog. When an RxBus "refresh" event titled
 * "export2" arrives, the new file's MD5 is shown, while PlayerTimer ticks drive the position label
 * and SeekBar.
 */
package com.mg.dspsc.aiui.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import logger.util.log.Logger2;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.anchor.PlayerController;
import com.mg.dspsc.anchor.TtsData;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.extract.AudioBaseActivity;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.PlayerTimer;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频MD5修改
 */

public class ModifyMd5Activity extends AudioBaseActivity implements PlayerTimer.Callback {

    String shortTitle;
    private VideoView videoView;
    /**
     * Captured in onVideoPrepared; onTick pauses playback once the current position exceeds it.
     */
    private int durationMs;
    private SeekBar progressBar;
    private TextView durationText, titleText, positionText, oldMd5Text, newMd5Text, confirmButton;
    private ImageView playImage;
    /**
     * Position in milliseconds to resume from: set on pause, reset to 0 on completion.
     */
    private int seekPosition = 0;
    private PlayerTimer playerTimer;
    private View backView, confirmView, addVideoView;
    /**
     * Result list from the picker; only its first entry is used.
     */
    ArrayList<Media> selectedMedia;
    /**
     * Destination of the MD5-changed copy, rebuilt on each confirm from the temp directory and the
     * current time.
     */
    protected String outputPath;
    protected String pendingPath;
    private PlayerController playerController;
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Guards the confirm path against overlapping runs; every early exit in onViewClick sets it
     * back to false so later taps are not blocked.
     */
    private volatile boolean processing = false;

    /**
     * Looks up every view and wires the click handlers; confirmButton and confirmView both resolve
     * to the same R.id.confirm view.
     */
    private void bindViews(View rootView) {

        titleText = rootView.findViewById(R.id.m_title_tv);
        videoView = rootView.findViewById(R.id.videoView);
        progressBar = rootView.findViewById(R.id.seekbar);
        durationText = rootView.findViewById(R.id.tv_duration);
        positionText = rootView.findViewById(R.id.tv_position);
        oldMd5Text = rootView.findViewById(R.id.tv_old_md5);
        newMd5Text = rootView.findViewById(R.id.tv_new_md5);
        playImage = rootView.findViewById(R.id.play_img);
        confirmButton = rootView.findViewById(R.id.confirm);

        backView = rootView.findViewById(R.id.m_back_iv);
        confirmView = rootView.findViewById(R.id.confirm);
        addVideoView = rootView.findViewById(R.id.add_video);

        backView.setOnClickListener(this::onBackClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        addVideoView.setOnClickListener(this::onAddVideoClick);
        playImage.setOnClickListener(this::onPlayClick);
    }

    /**
     * Resetting seekPosition makes the next play start from the beginning instead of the end.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        seekPosition = 0;
        playerTimer.stop();
        playImage.setImageResource(R.drawable.video_play_normal);
    }

    private void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            case R.id.add_video://拾取视频文件

                // 判断是否登录了
                if (!UserManager.getInstance().isLogin()) {
                    Utils.goLogin(this);
                    Toaster.show("请先登录");
                    break;
                }

                // Without storage access the user is sent to Utils.goPermission with a reason
                // string and the permission, and the picker is not opened.
                if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
                    ArrayList<String> lists = new ArrayList<>();
                    lists.add("存储权限用于选择视频素材");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(this, lists, permissions);
                    break;
                }

                pickVideo();

                break;

            case R.id.play_img://开始或暂停

                // Pausing records the current position so the else branch can seek back to it on
                // the next tap.
                if (videoView.isPlaying()) {
                    playImage.setImageResource(R.drawable.video_play_normal);
                    videoView.pause();
                    seekPosition = videoView.getCurrentPosition();

                } else {
                    playImage.setImageResource(R.drawable.video_pause_normal);
                    // seekPosition holds the position saved at the last pause, so playback resumes
                    // from there.
                    videoView.seekTo(seekPosition);
                    videoView.start();
                    // The timer restarts from zero on each play; onTick reads the position from
                    // the VideoView, not from elapsedMillis.
                    playerTimer.start(0);
                }
                break;

            case R.id.confirm://确定

                // A second tap while processing is true is ignored.
                if (processing) {
                    break;
                } else {
                    processing = true;
                }

                if (StringUtil.isEmpty(selectedPath)) {
                    ToastHelper.show(this, "请选择视频文件！");
                    processing = false;
                    break;
                }

                // Handled return codes: 2 means today's uses are spent, -1 means not logged in, 1
                // means membership is required; any other value lets processing go ahead.
                int toolUsedLimitFlag = Utils.toolUsedLimit(this);
                if (toolUsedLimitFlag == 2) {
                    processing = false;
                    Toaster.show("今日次数已用尽");
                    break;
                } else if (toolUsedLimitFlag == -1) {
                    processing = false;
                    Toaster.show("请先登录");
                    break;
                } else if (toolUsedLimitFlag == 1) {
                    processing = false;
                    Toaster.show("请开通会员");
                    break;
                }

                processVideo();
                break;
        }

    }

    /**
     * getFrameAtTime takes microseconds, so 1 picks the frame nearest the start, which becomes the
     * VideoView background; nothing happens if the file does not exist.
     */
    private void showVideoFrame(String videoUrl) {
        File file = new File(videoUrl);
        if (file.exists()) {
            retriever.setDataSource(videoUrl);
            Bitmap frameAtTime = retriever.getFrameAtTime(1);
            videoView.setBackground(new BitmapDrawable(null, frameAtTime));
        }
    }

    /**
     * Opens the picker limited to one item; request code 66 is matched in onActivityResult.
     */
    private void pickVideo() {

        Intent intent = new Intent();
        intent.setClass(ModifyMd5Activity.this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    /**
     * Duration is known only once the player is prepared, so durationMs and its label are filled
     * here.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        durationMs = videoView.getDuration();
        durationText.setText(Utils.formatTime(videoView.getDuration()));
    }

    private void onConfirmClick(View v) {
        onViewClick(v);
    }

    /**
     * Hands the built task to ConfirmDialog with the label "tools_video"; what is done with the
     * output from there is up to the dialog.
     */
    private void startTask(TtsData ttsData) {
        ConfirmDialog.show(this, ttsData, "tools_video");
    }

    private void onAddVideoClick(View v) {
        onViewClick(v);
    }

    private void onBackClick(View v) {
        onViewClick(v);
    }

    private void onPlayClick(View v) {
        onViewClick(v);
    }

    /**
     * Runs after onViewClick's checks; a tap within 600 ms of the previous one is dropped and the
     * guard released.
     */
    private void processVideo() {
        // 判断点击是否过快
        if (Utils.isFastDoubleClick(600)) {
            processing = false;
            return;
        }

        outputPath = CommonConfig.getTmpPath() + TimeFormatter.now() + ".mp4";

        showDialog("处理中...");
        processing = false;

        // Only the file copy runs off the UI thread; building the task and touching dialogs and
        // views happen back on it via runOnUiThread.
        new Thread(() -> {
            // The copy finishes before the task below is built, so outputPath exists when it is used.
            com.mg.dspsc.utils.FileUtil.copyFileAndChangeMd5(selectedPath, outputPath);

            runOnUiThread(() -> {
                TtsData Md5Data = new TtsData();
                Md5Data.localTask = true;
                Md5Data.autoSave = true;
                Md5Data.taskType = "MD5修改";
                Md5Data.outputPath = outputPath;

                // The task name is the source file name with the task type appended, and saveName
                // adds .mp4 to that.
                Md5Data.fileName = FileUtil.getFileNameFromAbsolutePath(selectedPath) + Md5Data.taskType;
                Md5Data.description = getString(R.string.app_name) + "-专业配音服务软件";
                Md5Data.saveName = Md5Data.fileName + ".mp4";

                Md5Data.format = "mp4";
                Md5Data.tag = Md5Data.taskType;
                // Names longer than 30 characters are cut to their first 29: a 40-character name
                // gives a 29-character shortTitle, while one of exactly 30 is kept whole.
                if (Md5Data.fileName.length() > 30) {
                    shortTitle = Md5Data.fileName.substring(0, 29);
                } else {
                    shortTitle = Md5Data.fileName;
                }

                Logger2.log("Md5Data1:" + Md5Data);
                Logger2.log("Md5Data2:" + Md5Data.toString());
                // This part runs on the UI thread, so the action runs immediately and the dialog is
                // shown before dismissDialog below.
                runOnUiThread(() -> {
                    startTask(Md5Data);
                });

                // Reached after startTask, so the progress dialog closes once the confirm dialog
                // is up, and the confirm button is made clickable again.
                dismissDialog();
                processing = false;
                confirmButton.setClickable(true);
            });
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_md5;
    }

    @Override
    protected void initView() {
        // Views must be bound first, since every later line here uses them.
        bindViews(getWindow().getDecorView());
        RxBus.get().register(this);

        // 初始化 toolBar
        initTitleBar(findViewById(R.id.common_title));

        titleText.setText("修改MD5");

        // The activity itself is the PlayerTimer callback and receives onTick.
        playerTimer = new PlayerTimer(this);
        playerController = new PlayerController(videoView);
        // Listeners are set before any path is loaded, so the first prepare after picking fills in
        // the duration.
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        CharSequence charSequence = "什么是MD5？修改MD5的好处";
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new UnderlineSpan(), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newMd5Text.setText("视频新MD5:");
        oldMd5Text.setText("视频旧MD5:");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is treated as a failed pick and shows a toast; an empty result list
        // changes nothing.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedPath = selectedMedia.get(0).path;
                    videoView.setVideoPath(selectedPath);
                    playerController.load(selectedPath);
                    // The old MD5 is computed on the UI thread right after picking.
                    oldMd5Text.setText("视频旧MD5:" + FileUtil.getFileMD5(new File(selectedPath)));
                    // Swaps the add button for the player area once a video is chosen.
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_video).setVisibility(View.GONE);
                }
            } else {
                ToastHelper.show(this, "视频文件出错，请重新选择文件！");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks and undoes the RxBus registration made in initView, so no tick or event
        // reaches a destroyed activity.
        playerTimer.stop();
        RxBus.get().unregister(this);
    }

    /**
     * Receives refresh events on the main thread; only title "export2" is handled, with the tag
     * carrying the path of the exported file whose MD5 is then shown.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData sessionBean) {
        if (sessionBean.title.equals("export2")) {
            String outputPath = sessionBean.getTag();
            newMd5Text.setText("视频新MD5:" + FileUtil.getFileMD5(new File(outputPath)));
        }
    }

    @Override
    public void onTick(long elapsedMillis) {
        positionText.setText(Utils.formatTime(videoView.getCurrentPosition()));
        // Progress is a percentage: at 15000 ms of a 60000 ms video, 15000 * 100.0 / 60000 gives
        // 25.
        progressBar.setProgress((int) (videoView.getCurrentPosition() * 100.00 / videoView.getDuration()));
        // Stops playback once the position passes the duration recorded at prepare time, and
        // resets the play icon.
        if (durationMs < videoView.getCurrentPosition()) {
            videoView.pause();
            playerTimer.stop();
            playImage.setImageResource(R.drawable.video_play_normal);
        }
    }
}
