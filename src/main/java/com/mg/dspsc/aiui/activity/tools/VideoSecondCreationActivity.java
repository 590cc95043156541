/*
 * Hosts a three-tab screen that turns either a pasted video link or a locally picked video file
 * into a video URL and hands it to the fragment of the selected tab. Submitting first requires a
 * logged-in VIP user, then follows whichever input panel is visible: a link is resolved through
 * VideoParser, and a file is size-checked and uploaded through UploadManager. Both paths store the
 * result in urlCache, so a repeated link or path skips straight to dispatchToFragment. The
 * ViewPager's height is resized to the measured height of the current page after the first layout
 * and on every page change.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.FileUtils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.logging.util.LogUtil;
import com.mg.dspsc.manager.AudioUtils;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VideoPlayerManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.api.VideoParser;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.adapter.IndicatorNavigatorAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.aiui.fragment.AudioSecondCreationFragment;
import com.mg.dspsc.aiui.fragment.ScriptVideoFragment;
import com.mg.dspsc.aiui.fragment.VideoFrameFragment;
import com.mg.dspsc.binding.VideoSecondCreationBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.bean.LocalMusic;
import com.mg.dspsc.network.bean.VideoParseInfo;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.ServerRecordTrans;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class VideoSecondCreationActivity extends BaseVBActivity<VideoSecondCreationBinding> {
    /**
     * Order must match the fragment order built in initViewPager, since the indicator titles and
     * dispatchToFragment both rely on page index.
     */
    private static final String[] tabTitles = {"视频画面二创", "提取音频二创", "提取文案二创"};

    private PagerAdapter pagerAdapter = null;
    private MyCommonNavigator navigator = null;
    IndicatorNavigatorAdapter indicatorAdapter;
    LoadingDialog loadingDialog;

    /**
     * Index 0, 1 and 2 hold the frame, audio and script fragments; dispatchToFragment switches on
     * the same indices.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Set only by the picker result callback and read by startProcess when the media panel is
     * visible; it stays null until a video is picked.
     */
    private Media selectedMedia;

    ServerRecordTrans serverRecordTrans;
    // Maps a source link or local file path to the resolved video URL
    private HashMap<String, String> urlCache = new HashMap<>();

    VideoFrameFragment videoFrameFragment;
    ScriptVideoFragment scriptVideoFragment;
    AudioSecondCreationFragment extractAudioFragment;

    /**
     * Copies the page's measured height into the pager's layout params so the pager is exactly as
     * tall as that page.
     */
    private void syncPagerHeight(View view) {
        ViewGroup.LayoutParams lp = binding.viewPager.getLayoutParams();
        lp.height = view.getMeasuredHeight();
        binding.viewPager.setLayoutParams(lp);
    }

    /**
     * Uses the child at the page's index and skips silently when that child does not exist yet;
     * post defers the measurement until after the pending layout pass, when the measured height is
     * filled in.
     */
    private void adjustPagerHeight(int position) {
        View pageView = binding.viewPager.getChildAt(position);
        if (pageView == null) {
            return;
        }
        pageView.post(() -> syncPagerHeight(pageView));
    }

    /**
     * Link and media panels are mutually exclusive; startProcess decides the input mode only from
     * which panel is VISIBLE, so these two methods must keep visibility and tab selection in step.
     */
    private void showLinkPanel() {
        getBinding().linkPanel.setVisibility(View.VISIBLE);
        getBinding().mediaPanel.setVisibility(View.INVISIBLE);
        getBinding().linkTab.setSelected(true);
        getBinding().mediaTab.setSelected(false);
    }

    private void showMediaPanel() {
        getBinding().linkPanel.setVisibility(View.INVISIBLE);
        getBinding().mediaPanel.setVisibility(View.VISIBLE);
        getBinding().linkTab.setSelected(false);
        getBinding().mediaTab.setSelected(true);
    }

    private void onLinkTabClicked(View v) {
        showLinkPanel();
    }

    private void onMediaTabClicked(View v) {
        showMediaPanel();
    }

    private void onPickClicked(View v) {
        pickVideo();
    }

    private void setupClickListeners() {
        getBinding().titleBar.workListButton.setOnClickListener(this::openWorkList);
        getBinding().linkTab.setOnClickListener(this::onLinkTabClicked);
        getBinding().mediaTab.setOnClickListener(this::onMediaTabClicked);
        getBinding().mediaPanel.setOnClickListener(this::onPickClicked);
        getBinding().pasteButton.setOnClickListener(this::pasteClipboard);
        getBinding().clearButton.setOnClickListener(this::clearInput);
        getBinding().submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void openWorkList(View v) {
        Intent intent = new Intent(this, WorkListActivity.class);
        intent.putExtra("key", 1);
        startActivity(intent);
    }

    /**
     * Only non-null clipboard text replaces the input; an empty string still overwrites whatever
     * was typed.
     */
    private void pasteClipboard(View v) {
        if (ClipboardHelper.getInstance().getClipboardText() != null) {
            getBinding().linkInput.setText(ClipboardHelper.getInstance().getClipboardText());
        }
    }

    private void clearInput(View v) {
        getBinding().linkInput.setText("");
    }

    /**
     * Without the storage permission the permission flow is started and nothing is launched, so
     * the user has to tap the media panel again after granting it.
     */
    private void pickVideo() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择视频素材");

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionNames, permissions);

            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_size", RemoteConfigManager.getInstance().getVideoSecondCreationFileSize());
        // One file at most, which matches the result handler reading only the first entry of the
        // returned list.
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    private void onSubmitClicked(View v) {
        startProcess();
    }

    /**
     * Checks run in a fixed order: login, then VIP, then input; each failure shows a toast, opens
     * the matching screen where there is one, and stops.
     */
    private void startProcess() {
        if (!UserManager.getInstance().isLogin()) {
            showToast("请先登录");
            Utils.goLogin(this);
            return;
        }
        if (!VipManager.getInstance().isVip()) {
            showToast("该功能仅支持会员使用");
            Utils.goVipCenter(this, 0);
            return;
        }

        if (getBinding().linkPanel.getVisibility() == View.VISIBLE) {
            String link = getBinding().linkInput.getText().toString();
            if (StringUtil.isEmpty(link)) {
                showToast("请输入视频链接");

                return;
            }
            if (!link.contains("http")) {
                showToast("请输入视频链接");
                return;
            }
            parseVideoLink(link);
        } else {
            if (selectedMedia == null) {
                showToast("请选择视频");
                return;
            }
            uploadAndProcess(selectedMedia.path);
        }
    }

    /**
     * A cached resolved URL skips both the parsing dialog and the network call.
     */
    private void parseVideoLink(String url) {
        String task = urlCache.get(url);
        if (!StringUtil.isEmpty(task)) {
            dispatchToFragment(task);
            return;
        }

        // The parse runs only inside the callback's onOpen, and not at all when
        // limitToRemoveCopyExtraction returns true.
        Utils.userTools(this, new SheetCallback() {
            @Override
            public void onOpen() {
                if (Utils.limitToRemoveCopyExtraction(VideoSecondCreationActivity.this)) {
                    return;
                }

                showDialog("解析中...");
                VideoParser parser = new VideoParser(VideoSecondCreationActivity.this);
                parser.parse(url, new ResponseListener() {
                    @Override
                    public void onFailed(String error) {
                        dismissDialog();
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(String data) {
                        dismissDialog();
                        try {
                            VideoParseInfo info = new Gson().fromJson(data, VideoParseInfo.class);

                            LogUtil.d("去水印:" + data);
                            if (info != null) {
                                // Objects.equals also treats a null type as unsupported; such
                                // links are not cached, so they are parsed again on each submit.
                                if (!Objects.equals(info.getData().getType(), "1")) {
                                    showToast("不支持当前链接");

                                    return;
                                }

                                urlCache.put(url, info.getData().getUrl());
                                dispatchToFragment(info.getData().getUrl());
                            }
                        } catch (Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                            showToast("解析失败，请重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * Login is checked again because this is reached from cached results and from asynchronous
     * parse and upload callbacks, after which the session may have changed.
     */
    private void dispatchToFragment(String link) {
        if (isActivityDestroyed()) {
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }

        // The link goes to whichever tab is shown at this moment, not the tab shown when submit
        // was pressed; for example, parsing on tab 0 and then swiping to tab 2 sends the URL to
        // the script fragment.
        int current = binding.viewPager.getCurrentItem();
        if (current == 0) {
            if (videoFrameFragment != null) {
                videoFrameFragment.loadLink(link);
            }
        } else if (current == 1) {
            if (extractAudioFragment != null) {
                extractAudioFragment.createTaskFromVideo(link);
            }
        } else if (current == 2) {
            if (scriptVideoFragment != null) {
                scriptVideoFragment.onLinkInput(link);
            }
        }
    }

    private void initViewPager() {
        fragments.clear();

        // Fragment fields are assigned here so dispatchToFragment can reach each page directly;
        // clearing the list first keeps repeated calls from adding duplicate pages.
        fragments.add(videoFrameFragment = new VideoFrameFragment());
        fragments.add(extractAudioFragment = new AudioSecondCreationFragment());
        fragments.add(scriptVideoFragment = new ScriptVideoFragment());

        indicatorAdapter = new IndicatorNavigatorAdapter();
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        navigator = new MyCommonNavigator(this);

        pagerAdapter.setFragments(fragments);

        binding.viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (three) keeps every page alive off screen, so a fragment
        // does not lose its state when the user switches tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.viewPager.setCurrentItem(0);

        indicatorAdapter.setViewPager(binding.viewPager);

        indicatorAdapter.setTitles(Arrays.asList(tabTitles));
        navigator.setAdapter(indicatorAdapter);
        binding.magicIndicator.setNavigator(navigator);
        binding.magicIndicator.onPageSelected(0);

        navigator.setSkimOver(true);
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager);

        // The first height sync waits 100 ms for the pages to be laid out, and the guard stops it
        // from touching views once the activity is finishing or destroyed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isActivityDestroyed() || binding == null || binding.viewPager == null) {
                    return;
                }

                adjustPagerHeight(0);
            }
        }, 100);
    }

    /**
     * Same cache as the link path, keyed by the local file path, so choosing the same file again
     * reuses the uploaded URL without a new upload.
     */
    public void uploadAndProcess(String path) {
        String job = urlCache.get(path);
        if (!StringUtil.isEmpty(job)) {
            dispatchToFragment(job);
            return;
        }

        long size = FileUtil.getFileSize(this, path);
        long max = RemoteConfigManager.getInstance().getMaxFileSize();
        // Only a strictly larger file is rejected; with max 100 and size 100 the upload proceeds,
        // with size 101 it stops with a toast.
        if (size > max) {
            showToast("文件不能超过" + FileUtils.getSizeInMB(max) + "M");
            return;
        }

        // The dialog is created and shown only once; later uploads reuse the existing instance and
        // get their text from onProgress.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showDialogWithText("上传中:0%");
        }

        // A fresh random name per upload keeps repeated uploads of the same file from sharing an
        // object name.
        UUID uuid = UUID.randomUUID();

        UploadManager.getInstance().upload(path, "video_second_creation", uuid.toString(), "mp4", null, new OSSServiceListener() {
            @Override
            public void onProgress(float v) {
                // Progress is applied on the UI thread; a fraction of 0.456 is shown as "上传中:45%"
                // because the cast truncates.
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        if (loadingDialog != null) {
                            loadingDialog.showDialogWithText("上传中:" + (int) (v * 100) + "%");
                        }
                    }
                });
            }

            @Override
            public void onUploadFinish(boolean b, String s, String s1) {
                if (isFinishing()) {
                    return;
                }
                // The result is handled only while the loading dialog exists; the resolved URL s1
                // is cached and dispatched only when b reports success.
                if (loadingDialog == null) {
                    return;
                }
                dismissDialog();

                if (!b) {
                    showToast("上传失败，请重试");
                    return;
                }

                urlCache.put(path, s1);

                dispatchToFragment(s1);
            }
        });
    }

    /**
     * Also hides the upload dialog, so one call closes both the base-class parsing dialog and
     * loadingDialog; a finishing activity keeps its upload dialog untouched.
     */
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
    protected void initView() {
        initStatusBar(getBinding().titleBar.root);
        getBinding().titleBar.titleText.setText("视频二创");

        // Registration is matched by the unregister in onDestroy; the @Subscribe method below only
        // receives events in between.
        RxBus.get().register(this);


        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The media list is read only for that exact result code with non-null data;
                    // any other outcome leaves selectedMedia unchanged.
                    if (result.getResultCode() == 19901026 && result.getData() != null) {
                        ArrayList<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                        if (mediaList != null) {
                            LogUtil.d(GsonUtils.beanToJson(mediaList));
                            if (!mediaList.isEmpty()) {
                                // selectedMedia is assigned before the duration is read, so a
                                // failure inside the try block still leaves the file selected for
                                // upload, only without the name and duration text.
                                selectedMedia = (Media) mediaList.get(0);
                                try {
                                    LogUtil.d(GsonUtils.beanToJson(selectedMedia));
                                    Long duration = AudioUtils.getDuration(selectedMedia.path);
                                    getBinding().selectedMediaText.setText(String.format("%s\n时长：%s", selectedMedia.name, LocalMusic.formatTime(duration)));

                                    Utils.setLeftDrawable(VideoSecondCreationActivity.this, getBinding().selectedMediaText, R.mipmap.icon_video_txt, -1, -1);
                                } catch (Exception e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }
                        }
                    }
                }
        );

        // Its only effect here is closing any open dialog when it reports a result.
        serverRecordTrans = new ServerRecordTrans(this, new ResultListener() {
            @Override
            public void onResult(int code, String data) {
                dismissDialog();
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                adjustPagerHeight(i);
            }
        });

        // The link panel is shown first, so a submit before any tab click uses the link mode.
        showLinkPanel();

        setupClickListeners();
        // Runs after the page-change listener is attached, so later page switches also resize the
        // pager.
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

        // Player resources are released together with the bus registration when the screen is torn
        // down.
        VideoPlayerManager.releaseAll();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(SessionData data) {
        // Events arrive on the main thread for the "refresh" tag and are branched on the title of
        // the session data.
        String key = data.title;
        if (key.equals("anchor")) {


        } else if (key.equals("music")) {

        }
    }
}
