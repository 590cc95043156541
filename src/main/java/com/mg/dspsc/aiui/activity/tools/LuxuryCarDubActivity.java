/*
 * Lets the user dub a car template video by playing the template, recording the microphone over it
 * for the template's duration, and mixing that recording with the template's sound. A
 * record-button tap mutes and restarts the player, starts RecordTools and the circular countdown.
 * Either the countdown ending or a tap on the progress ring stops the recording and swaps to the
 * result layout. When the recording completes, the old mix is cleared, the template file is
 * downloaded or reused, and mixAudioVideo stores mixedVideoFile. The seek bar sets the volume
 * split and re-mixes on release. Preview shows the mix, and saving it needs storage permission,
 * login, and VIP or remaining quota.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.dspsc.manager.AudioUtils;
import com.mg.dspsc.manager.DownloadHelper;
import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.callback.DoneCallback;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.GSYBaseActivityDetail;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.network.bean.LuxuryCar;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.utils.VideoAudioMixTools;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.widget.CircleProgressView;
import com.fenvero.record.core.OnRecordListener;
import com.fenvero.record.recorder.RecordCallback;
import com.fenvero.record.core.RecordTools;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.io.File;
import java.util.ArrayList;

//豪车配音
public class LuxuryCarDubActivity extends GSYBaseActivityDetail<SampleCoverVideo> {

    /**
     * Intent extra key under which the caller passes the serialized LuxuryCar template that
     * initView reads.
     */
    public static final String VIDEO_EXTRA_KEY = "KEY_LUXURY_CAR_VIDEO";

    private ViewGroup rootLayout;
    private SampleCoverVideo videoPlayer;
    private CircleProgressView recordingProgress;
    private View backButton;
    private View recordButton;
    private View restartButton;
    private View tryButton;
    private View previewButton;
    private ConstraintLayout recordingLayout;
    private ConstraintLayout resultLayout;
    private ImageView recordButtonIcon;
    private AppCompatSeekBar mixRatioSeekBar;
    private TextView mixingValueText;
    private TextView recordingTitle;

    /**
     * Result of the last successful mix. It is null until then and reset by prepareMixing, so
     * preview does nothing until a mix for the current recording finishes.
     */
    private File mixedVideoFile = null;
    /**
     * Per-template folder, set by downloadTemplateAudio and used as the mix output directory.
     */
    private File audioMixDir = null;
    /**
     * Local copy of the template. The seek bar re-mixes only once this file exists.
     */
    private File templateAudioFile = null;
    private ImageView thumbImageView;

    /**
     * Empty until a recording completes. The try button checks it, and mixAudioVideo does nothing
     * if the file is missing.
     */
    private String recordedAudioPath = "";
    /**
     * Volume percentages from updateMixingValue: original is kept in 1..100, and dubbing is always
     * 100 minus original.
     */
    private int originalVolume;
    private int dubbingVolume;
    private View recordingProgressView;
    private LuxuryCar luxuryCar = null;
    /**
     * Blocks a second start from the record button and makes a progress-ring tap stop only a
     * running recording.
     */
    private boolean isRecording = false;

    /**
     * Builds <audio mix path>/<templateNo>/<fileName>.<extension from URL>. For example, fileName
     * "car" with a URL extension "mp4" gives car.mp4. A cached file is mixed at once; otherwise it
     * is downloaded first.
     */
    private void downloadTemplateAudio(String templateUrl, String templateNo, String fileName) {
        audioMixDir = new File(CommonConfig.getFilesAudioMixPath(), templateNo);
        if (!audioMixDir.exists()) {
            audioMixDir.mkdirs();
        }
        String extensionNameFromUrl = FileUtil.getExtensionNameFromUrl(templateUrl);
        String absolutePath = new File(audioMixDir, fileName).getAbsolutePath();
        templateAudioFile = new File(absolutePath + "." + extensionNameFromUrl);
        if (templateAudioFile.exists()) {
            mixAudioVideo(templateAudioFile.getAbsolutePath(), audioMixDir.getAbsolutePath());
        } else {
            DownloadHelper.getInstance()
                    .download(templateUrl, audioMixDir.getAbsolutePath(), templateAudioFile.getName(), new FileUploadListener.DownloadCallback() {
                        @Override
                        public void onSuccess(String s, String originalName) {
                            // Mixes using the path reported by the download callback rather than
                            // templateAudioFile itself.
                            mixAudioVideo(originalName, audioMixDir.getAbsolutePath());
                        }

                        @Override
                        public void onError(String s) {
                            // A download failure only closes the progress dialog. Since
                            // templateAudioFile then does not exist, releasing the seek bar will
                            // not re-mix either.
                            dismissDialog();
                        }
                    });
        }
    }

    private void onRecordingProgressClick(View view) {
        onViewClicked(view);
    }

    private void onPreviewClick(View view) {
        onViewClicked(view);
    }

    /**
     * recordButton and recordButtonIcon are the same view, as are recordingProgress and
     * recordingProgressView. Every click handler forwards to onViewClicked, which switches on the
     * view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        recordingProgress = view.findViewById(R.id.recording_progress);
        videoPlayer = view.findViewById(R.id.video_player);
        recordingLayout = view.findViewById(R.id.luxury_car_recording_layout);
        resultLayout = view.findViewById(R.id.luxury_car_recording_result_layout);
        recordingTitle = view.findViewById(R.id.recording_title);
        recordButtonIcon = view.findViewById(R.id.recording_btn);
        mixRatioSeekBar = view.findViewById(R.id.mixing_ratio_seek_bar);
        mixingValueText = view.findViewById(R.id.mixing_value);
        backButton = view.findViewById(R.id.m_back_iv);
        recordButton = view.findViewById(R.id.recording_btn);
        restartButton = view.findViewById(R.id.luxury_car_dub_restart);
        recordingProgressView = view.findViewById(R.id.recording_progress);
        tryButton = view.findViewById(R.id.luxury_car_dub_try);
        previewButton = view.findViewById(R.id.luxury_car_dub_preview);

        backButton.setOnClickListener(view1 -> onBackClick(view1));
        recordButton.setOnClickListener(view1 -> onRecordButtonClick(view1));
        restartButton.setOnClickListener(view1 -> onRestartClick(view1));
        recordingProgressView.setOnClickListener(view1 -> onRecordingProgressClick(view1));
        tryButton.setOnClickListener(view1 -> onTryClick(view1));
        previewButton.setOnClickListener(view1 -> onPreviewClick(view1));
    }

    private void onRestartClick(View view) {
        onViewClicked(view);
    }

    private final CircleProgressView.OnChangeListener progressListener = new CircleProgressView.OnChangeListener() {
        @Override
        public void onChange(float progress, float max) {
            // The countdown reaching its maximum is handled like a tap on the progress ring: stop
            // the recorder, clear the flag, and show the result layout.
            if (progress >= max) {
                RecordTools.close();
                isRecording = false;
                if (recordingLayout != null) recordingLayout.setVisibility(View.GONE);
                if (resultLayout != null) resultLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mixSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            updateMixingValue(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Re-mixes only when the drag ends, so one drag triggers a single mix. It also requires
        // the template to have been downloaded already.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (templateAudioFile != null && templateAudioFile.exists()) {
                showDialog("生成中...");
                mixAudioVideo(templateAudioFile.getAbsolutePath(), audioMixDir.getAbsolutePath());
            }
        }
    };

    /**
     * Clamps and splits the slider value. For example, 0 gives 1/99, 30 gives 30/70, and 100 or
     * more gives 100/0. The label shows both numbers.
     */
    private void updateMixingValue(int i) {
        originalVolume = i;
        if (i <= 0) {
            originalVolume = 1;
        } else if (i >= 100) {
            originalVolume = 100;
        }
        dubbingVolume = 100 - originalVolume;
        String format = String.format("原音%d / 配音%d", originalVolume, dubbingVolume);
        mixingValueText.setText(format);
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    /**
     * Both the template file and the recording must exist. Otherwise nothing is mixed, the
     * dialog is closed and mixedVideoFile keeps its previous value.
     */
    private void mixAudioVideo(String videoPath, String outDir) {
        File videoFile = new File(videoPath);
        File audioFile = new File(recordedAudioPath);
        // Covers a press of the try button's sibling flows before any recording: recordedAudioPath
        // is empty, so audioFile does not exist and the call just closes the dialog.
        if (!videoFile.exists() || !audioFile.exists()) {
            dismissDialog();
            return;
        }
        // Volumes are passed as fractions, so a 30/70 split becomes 0.3f for the template and 0.7f
        // for the recording. Output goes into the template's folder.
        VideoAudioMixTools.audioMix(videoPath,
                recordedAudioPath,
                originalVolume / 100.0f,
                dubbingVolume / 100.0f,
                outDir, new VideoAudioMixTools.OnVideoAudioMixListener() {
                    @Override
                    public void onSuccess(int id, String tag, String outputPath) {
                        mixedVideoFile = new File(outputPath);
                        dismissDialog();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure mixedVideoFile keeps its old value, which is null after
                        // prepareMixing, so preview stays inactive.
                        dismissDialog();
                        showToast("混音失败");
                    }
                });
    }

    /**
     * The path is stored before the callback runs, so the try button and later re-mixes can use
     * it. The listener is set before recording starts, so the service hands it to the recording.
     */
    private void startRecording(RecordCallback listener) {
        RecordTools
                .initActivity(this)
                .setRecordListener(new OnRecordListener() {
                    @Override
                    public void onRecordComplete(@NonNull String audioAbsolutePath) {
                        recordedAudioPath = audioAbsolutePath;
                        listener.onRecordComplete(audioAbsolutePath);
                    }
                })
                .startRecording(CommonConfig.getFilesRecordPath());
    }

    /**
     * A new recording is ready: the earlier mix no longer matches it, any clip playback stops and
     * the template plays with its own sound again.
     */
    private void prepareMixing() {
        mixedVideoFile = null;
        AudioUtils.stop();
        videoPlayer.getGSYVideoManager().getPlayer().setNeedMute(false);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.recording_btn: {
                //录音权限
                if (!PermissionUtils.checkPermission(LuxuryCarDubActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    ArrayList<String> message = new ArrayList<>();
                    message.add("录音权限用于工具录制声音");
                    ArrayList<String> permission = new ArrayList<>();
                    permission.add(Manifest.permission.RECORD_AUDIO);
                    Utils.goPermission(LuxuryCarDubActivity.this, message, permission);
                    return;
                }
                // Ignored while a recording is already running.
                if (!isRecording) {
                    // Restarts the template near its beginning so the dub lines up with the video
                    // from the start.
                    videoPlayer.seekTo(1);
                    if (videoPlayer.getCurrentState() == 5) {
                        getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
                    }
                    // The template plays muted during recording, and prepareMixing unmutes it once
                    // the recording is complete.
                    videoPlayer.getGSYVideoManager().getPlayer().setNeedMute(true);
                    startRecording(new OnRecordListener() {
                        @Override
                        public void onRecordComplete(@NonNull String s) {
                            // The completion callback can arrive after the activity started
                            // finishing, and then no mixing is started.
                            if (!LuxuryCarDubActivity.this.isFinishing()) {
                                prepareMixing();
                                // The dialog is closed by mix success, mix failure, a missing
                                // input file or a download error.
                                showDialog("生成中...");
                                downloadTemplateAudio(luxuryCar.getTemplateUrl(), luxuryCar.getTemplateNo(),
                                        FileUtil.getFileNameNoEx(luxuryCar.getTemplateName()));
                            }
                        }
                    });
                    recordingTitle.setText("正在录音...");
                    recordButtonIcon.setVisibility(View.INVISIBLE);
                    recordingProgress.setVisibility(View.VISIBLE);
                    // The template duration is multiplied by 1000 for the countdown, so 15 becomes
                    // 15000. The ring counts down from its maximum over that time.
                    long len = luxuryCar.getDuration() * 1000L;
                    recordingProgress.startCountdown(recordingProgress.getMax(), len);
                    isRecording = true;
                }
                break;
            }
            case R.id.recording_progress: {
                // Stops the recording early. When nothing is recording, a tap has no effect.
                if (isRecording) {
                    RecordTools.close();
                    isRecording = false;
                    recordingLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.luxury_car_dub_restart: {
                // Resets only the recording UI. recordedAudioPath and mixedVideoFile stay until
                // the next recording completes.
                isRecording = false;
                recordingLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                recordingTitle.setText("开始配音");
                recordButtonIcon.setVisibility(View.VISIBLE);
                recordingProgress.setVisibility(View.GONE);
                break;
            }
            case R.id.luxury_car_dub_try: {
                // Plays back the last recording, first stopping any earlier playback and stopping
                // again when the clip ends.
                if (recordedAudioPath != null && !recordedAudioPath.isEmpty()) {
                    AudioUtils.stop();
                    AudioUtils.play(recordedAudioPath, new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    }, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AudioUtils.stop();
                        }
                    });
                }
                break;
            }
            case R.id.luxury_car_dub_preview: {
                // Does nothing until a mix exists. The dialog's done callback then checks storage
                // permission, login, and VIP or quota, in that order, before saving.
                if (mixedVideoFile != null && mixedVideoFile.exists()) {
                    ConfirmDialog.show(this, mixedVideoFile.getAbsolutePath(), new DoneCallback() {
                        @Override
                        public void onDone() {
                            //存储权限
                            if (!PermissionUtils.checkPermission(LuxuryCarDubActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                ArrayList<String> message = new ArrayList<>();
                                message.add("存储权限用于保存混音后的视频!");
                                ArrayList<String> permission = new ArrayList<>();
                                permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                                Utils.goPermission(LuxuryCarDubActivity.this, message, permission);
                                return;
                            }
                            if (!UserManager.getInstance().isLogin()) {
                                Utils.goLogin(LuxuryCarDubActivity.this);
                                return;
                            }
                            // Saving is allowed for VIP users or when quota remains, and
                            // consumeOne is called after every save in either case.
                            if (VipManager.getInstance().isVip() || QuotaManager.getInstance().getCount() > 0) {
                                FileUtil.saveToMediaStore(mixedVideoFile, LuxuryCarDubActivity.this);
                                QuotaManager.getInstance().consumeOne(true);
                            } else {
                                // The 500 guard keeps rapid taps from stacking tip dialogs.
                                // Position 1 is the second ("开通") button, which opens the VIP
                                // centre.
                                if (!Utils.isFastDoubleClick(500)) {
                                    Utils.showTip((LuxuryCarDubActivity.this), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                                        @Override
                                        public void onItemsClick(int pos) {
                                            if (pos == 1) Utils.goVipCenter(LuxuryCarDubActivity.this, 0);
                                        }
                                    });
                                }

                            }

                        }
                    });
                }
                break;

            }
            default:
                break;
        }

    }


    private void onTryClick(View view) {
        onViewClicked(view);
    }

    private void onRecordButtonClick(View view) {
        onViewClicked(view);
    }


    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        // Supplies the bound player to the base class for its playback handling.
        return videoPlayer;
    }

    @Override
    protected void initView() {
        // Views are bound from the window's decor view before any listener or player setup uses
        // them.
        View rootView = getWindow().getDecorView();
        bindViews(rootView);
        initStatusBar(rootLayout, false, false);
        //模板
        this.luxuryCar = (LuxuryCar) getIntent().getSerializableExtra(VIDEO_EXTRA_KEY);
        //录制的进度条
        recordingProgress.setOnChangeListener(progressListener);
        mixRatioSeekBar.setOnSeekBarChangeListener(mixSeekBarListener);
        // Sets the label and both volumes from the slider's initial position, so the first mix
        // already has a split.
        updateMixingValue(mixRatioSeekBar.getProgress());
        // Created before initVideoBuilderMode, which passes it to the option builder as the cover.
        thumbImageView = new ImageView(LuxuryCarDubActivity.this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        initVideoBuilderMode();
        videoPlayer.startPlayLogic();

    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        // The same template URL that is later downloaded for mixing is streamed here, cached while
        // playing.
        String urlHc = luxuryCar.getTemplateUrl();

        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(urlHc)
                .setCacheWithPlay(true)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luxury_car_dub;
    }


    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }


    @Override
    public void onExtraInit() {

    }

    /**
     * Releases the player, stops any clip playback and stops a recording that may still be running
     * when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();

        }
        //资源释放
        AudioUtils.stop();
        RecordTools.stopRecording();
    }

}
