/*
 * Background music settings screen: an on/off switch and a volume slider saved in CommonSetting,
 * online music from OnlineMusicFragment placed in content_fl, and a button that asks for storage
 * permission and then opens AddMediaActivity for audio. A choice comes back as an RxBus "refresh"
 * event titled "update_audio". onRefresh plays it and, for the "audio" tag when key is 0, uploads
 * it through UploadManager. A successful upload saves the name and paths, turns music on,
 * broadcasts "refresh"/"music" and closes the screen. The bus registration made in initView is
 * removed in onDestroy.
 */
package com.mg.dspsc.aiui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.aiui.extract.AddMediaActivity;
import com.mg.dspsc.aiui.fragment.OnlineMusicFragment;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.Mp3Info;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;

import media.player.core.MediaPlayer;

public class SelectBgmActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleText;
    private SeekBar speedSeekBar;
    private TextView speedText;
    private RelativeLayout bgmLayout;
    private ImageView bgmSwitchIcon;
    TextView bgmCloseTip;
    private View backButton;
    Button cancelButton;
    /**
     * Last progress reported by the slider; it is saved to CommonSetting only when a drag ends.
     */
    private int volume;
    private View bgmSwitchView;
    /**
     * Read from the "key" extra (0 when absent), passed to OnlineMusicFragment, and an upload only
     * happens when it is 0.
     */
    private int key;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    OnlineMusicFragment onlineFragment;
    private LoadingDialog loadingDialog;
    /**
     * Set by each "update_audio" event; the upload callback reads it to store the music name.
     */
    private Mp3Info selectedMusic;
    private boolean bgmEnabled = true;

    public static void start(Context context, int key) {
        Intent intent = new Intent(context, SelectBgmActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_bgm;
    }

    /**
     * bgmSwitchIcon and bgmSwitchView are the same m_bgm_iv view. Every click listener here ends
     * in onViewClicked's switch.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);
        speedSeekBar = rootView.findViewById(R.id.sb_speed);
        speedText = rootView.findViewById(R.id.tv_speed);
        bgmLayout = rootView.findViewById(R.id.m_bgm_rl);
        bgmSwitchIcon = rootView.findViewById(R.id.m_bgm_iv);
        backButton = rootView.findViewById(R.id.m_back_iv);
        bgmSwitchView = rootView.findViewById(R.id.m_bgm_iv);
        bgmCloseTip = rootView.findViewById(R.id.tvBgmCloseTip);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        backButton.setOnClickListener(v -> handleBackClick(v));
        bgmSwitchView.setOnClickListener(v -> handleSwitchClick(v));
        cancelButton.setOnClickListener(v -> handleCancelClick(v));
        rootView.findViewById(R.id.btnDiyMusic).setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleText.setText("背景音乐");
        // Registers the @Subscribe method onRefresh; this must be paired with the unregister in
        // onDestroy.
        RxBus.get().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            // When there is no intent, key keeps its default of 0.
            key = intent.getIntExtra("key", 0);
        }
        // bgmEnabled starts as the stored flag, and the icon and tip text are derived from it.
        bgmEnabled = CommonSetting.instance().getIsBackgroundMusic();
        bgmSwitchIcon.setImageResource(bgmEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
        bgmCloseTip.setText(bgmEnabled ? "打开背景音乐" : "关闭背景音乐");
        // The progress is set before the listener is attached, so this starting value does not
        // reach onProgressChanged.
        speedSeekBar.setProgress(CommonSetting.instance().getBackgroundMusicVolume());
        speedText.setText(String.valueOf(CommonSetting.instance().getBackgroundMusicVolume()));

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the slider live, while the value is written to settings only
                // in onStopTrackingTouch, once per drag.
                volume = progress;
                speedText.setText(volume + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CommonSetting.instance().setBackgroundMusicVolume(volume);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the fragment under this tag, so
        // it is reused instead of building a second one with newInstance(key).
        onlineFragment = (OnlineMusicFragment) fragmentManager.findFragmentByTag("OnlineMusicFragment");
        if (onlineFragment == null) {
            onlineFragment = OnlineMusicFragment.newInstance(key);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace with the same tag leaves a single OnlineMusicFragment in content_fl.
        fragmentTransaction.replace(R.id.content_fl, onlineFragment, "OnlineMusicFragment");
        fragmentTransaction.commit();
    }

    private void onViewClicked(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnCancel:
                // Cancel clears the music name and turns music off, then tells "refresh"
                // subscribers to reload the music state before closing.
                CommonSetting.instance().setBackgroundMusicName("");
                CommonSetting.instance().setIsBackgroundMusic(false);
                RxBus.get().post("refresh", new SessionData("music"));
                finish();
                break;
            case R.id.m_bgm_iv:
                // The icon and tip follow the toggled value, which is also the stored flag.
                bgmEnabled = !bgmEnabled;
                bgmSwitchIcon.setImageResource(bgmEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
                bgmCloseTip.setText(bgmEnabled ? "打开背景音乐" : "关闭背景音乐");
                CommonSetting.instance().setIsBackgroundMusic(bgmEnabled);
                break;
            case R.id.btnDiyMusic:
                // Custom music first goes through the storage permission check.
                requestStoragePermission();
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    private void handleBackClick(View v) {
        onViewClicked(v);
    }

    private void handleSwitchClick(View v) {
        onViewClicked(v);
    }

    private void handleCancelClick(View v) {
        onViewClicked(v);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (!isActivityDestroyed() && loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    /**
     * The dialog is created on first use and reused, and each upload restarts its text at 0%.
     */
    private void showUploadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialogWithText("上传中:" + 0 + "%");
    }

    private void requestStoragePermission() {
        // The two lists are index-aligned, with explanation i describing permission i. When the
        // permission is already held, the audio picker opens directly.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionsList = new ArrayList<>();
            permissionsList.add("存储权限用于获取SD卡中的文件,视频等!");
            ArrayList<String> permissionsName = new ArrayList<>();
            permissionsName.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionsList, permissionsName);
        } else {
            Intent intent = new Intent(this, AddMediaActivity.class);
            intent.putExtra("type", "audio");
            startActivity(intent);
        }
    }

    /**
     * url is both the upload source and part of the saved path. fileName names the upload, and the
     * progress dialog stays up until onUploadFinish.
     */
    private void uploadBgm(String url, String fileName) {
        showUploadDialog();
        UploadManager.getInstance(BaseApplication.appContext).upload(url, fileName, "", new OSSServiceListener() {
            @Override
            public void onProgress(float progress) {
                // Dialog updates are posted to the UI thread and skipped once the activity is
                // finishing.
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        if (!isFinishing() && loadingDialog != null) {
                            // progress is a fraction: 0.375 × 100 = 37.5, and the int cast cuts it
                            // to 37, so the text reads "上传中:37%".
                            loadingDialog.showDialogWithText("上传中:" + (int) (progress * 100) + "%");
                        }
                    }
                });
            }

            @Override
            public void onUploadFinish(boolean finish, String uploadUrl, String uploadUrl2) {
                dismissDialog();
                if (finish) {
                    // If no music is selected, nothing is saved and the screen stays open, though
                    // the dialog is already dismissed.
                    if (selectedMusic != null) {
                        CommonSetting.instance().setBackgroundMusicName(selectedMusic.getFileName());
                        // Saved as "<name>;<url>"; for example, name "a.mp3" and url "u" give
                        // "a.mp3;u".
                        CommonSetting.instance().setBackgroundMusicPath(selectedMusic.getFileName() + ";" + url);
                        CommonSetting.instance().setBackgroundMusicPath2(uploadUrl2);
                        CommonSetting.instance().setIsBackgroundMusic(true);
                        RxBus.get().post("refresh", new SessionData("music"));
                        finish();
                    }
                } else {
                    // On failure the saved settings are left untouched and the user stays on this
                    // screen.
                    showToast("上传失败，请重试");
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Receives every "refresh" event on the main thread, including the ones this class posts, so a
     * "music" event closes this screen.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")}
    )
    public void onRefresh(SessionData data) {
        String title = data.title;
        if (title.equals("music")) {
            finish();
        }
        // For "update_audio", only the "audio" tag with key 0 uploads, under a name made of
        // "tw_bgm_" and the current time in milliseconds. Playback starts for every such event,
        // after any upload has begun.
        if (title.equals("update_audio")) {
            selectedMusic = data.getMp3Info();
            if (data.getTag().equals("audio")) {
                Log.e("update_audio", "onRefresh: " + selectedMusic.getFileName());
                if (key == 0) {
                    uploadBgm(selectedMusic.getUrl(), "tw_bgm_" + System.currentTimeMillis());
                }
            }
            MediaPlayer.play(selectedMusic.getUrl());
        }

    }
}
