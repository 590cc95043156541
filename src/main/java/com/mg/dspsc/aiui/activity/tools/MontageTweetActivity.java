/*
 * Runs a screen where the user writes narration text, picks one material source (common video,
 * album video or album images) and submits a mixed-clip generation task. One RecyclerView is
 * swapped between three material adapters that share one horizontal layout manager, and each
 * adapter shows a tile with id -99 that opens a picker instead of being a material. submitTweet
 * checks the text and the material, ensures a common video exists on disk (reading the database or
 * downloading it), runs a sensitivity check, then posts request "1036". A response with code 200
 * is completed with anchor, music, ratio and subtitle settings, stored as a work record, and the
 * app returns to MainActivity. RxBus "refresh" events keep the anchor, music and video-setting
 * labels current while the screen is registered.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.DownloadHelper;
import com.mg.dspsc.manager.MaterialManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import logger.util.log.Logger2;
import com.mg.dspsc.R;
import com.mg.dspsc.binding.MontageTweetBinding;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonCopySampleAdapter;
import com.mg.dspsc.aiui.adapter.rv.TabAdapter;
import com.mg.dspsc.aiui.adapter.rv.MontageTweetMaterialAdapter;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.VideoTextExampleBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity bound through MontageTweetBinding; TITLE also serves as the event label in every
 * UmengUtil call below.
 */
public class MontageTweetActivity extends BaseVBActivity<MontageTweetBinding> {
    public static final String TITLE = "混剪推文";
    TabAdapter tabAdapter;
    MontageTweetMaterialAdapter commonVideoAdapter;
    MontageTweetMaterialAdapter localVideoAdapter;
    MontageTweetMaterialAdapter imageAdapter;
    /**
     * Lists behind the three material adapters; the result callbacks in initView and
     * setupCommonVideos edit these lists directly, so they must stay the lists handed to the
     * adapters.
     */
    private final List<DBMaterialBean> commonVideos = new ArrayList<>();
    private final List<DBMaterialBean> localVideos = new ArrayList<>();
    private final List<DBMaterialBean> localImages = new ArrayList<>();
    /**
     * Created once and reused whenever the material RecyclerView switches adapter, so all three
     * tabs lay out horizontally with the same manager.
     */
    private LinearLayoutManager linearLayoutManager;
    List<TextBean> tabs = null;
    /**
     * Key for the sample texts request; taken from the launching intent and defaulted to "0" in
     * initView.
     */
    private String sampleKey = null;
    /**
     * Read once when the activity is built and used for the counter and the input's max length;
     * submitTweet reads the remote limit again when it submits.
     */
    private final int maxTextLength = RemoteConfigManager.getInstance().getMaxTextSize();
    private ActivityResultLauncher<Intent> textLauncher;
    private ActivityResultLauncher<Intent> pickVideoLauncher;
    private ActivityResultLauncher<Intent> pickImageLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    CartoonCopySampleAdapter sampleAdapter;


    /**
     * Child-click handler for the album video list: only a click on the R.id.tv child removes the
     * row at i.
     */
    private void onLocalVideoRemove(BaseQuickAdapter s, View view, int i) {
        if (view.getId() == R.id.tv) {
            localVideoAdapter.removeAt(i);
        }
    }
    /**
     * Only the -99 tile reacts to a plain item click; a picked video row does nothing.
     */
    private void onLocalVideoItemClick(BaseQuickAdapter s, View view, int i) {
        Logger2.log("initMaterial2");
        if (localVideoAdapter.getItem(i).getId() == -99) {
            pickLocalVideo();
        }
    }
    /**
     * Without the storage permission it routes to the permission flow and opens no picker, so the
     * user has to tap the tile again afterwards; with it, the picker is limited to one item.
     */
    private void pickLocalVideo() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionNames, permissions);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            intent.putExtra("max_select_count", 1);
            pickVideoLauncher.launch(intent);
        }
    }

    /**
     * Builds the album video adapter only on first use, so a video picked earlier survives
     * switching tabs; later calls just reattach it.
     */
    private void setupLocalVideos() {
        if (localVideoAdapter == null) {
            localVideos.clear();
            DBMaterialBean dbMaterialBean = new DBMaterialBean();
            // The -99 tile starts as the only row; a picked video is placed before it at index 0
            // by pickVideoLauncher.
            dbMaterialBean.setId(-99);
            dbMaterialBean.setTitle("选择视频");
            localVideos.add(dbMaterialBean);
            localVideoAdapter = new MontageTweetMaterialAdapter();
            localVideoAdapter.setSelectedPosition(-1);
            localVideoAdapter.setMode(1);
            localVideoAdapter.setNewInstance(localVideos);
            localVideoAdapter.setOnItemChildClickListener((s, view, i) -> onLocalVideoRemove(s, view, i));
            localVideoAdapter.setOnItemClickListener((s, view, i) -> onLocalVideoItemClick(s, view, i));
        }
        // Runs on every call because another tab may have swapped a different adapter into the
        // same RecyclerView.
        getBinding().materialRecyclerView.setAdapter(localVideoAdapter);
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        getBinding().materialRecyclerView.setLayoutManager(linearLayoutManager);
    }
    /**
     * Touch handler for the input box, wired up in initView.
     */
    private boolean handleInputTouch(View view, MotionEvent event) {
        if (!Utils.canVerticalScroll(getBinding().inputText)) {
            return false;
        }
        // 输入框可滚动时阻止父布局拦截触摸事件，抬起时恢复
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves the event unconsumed, so the EditText still scrolls and places
        // the cursor itself.
        return false;
    }
    /**
     * Rejects empty text before submitTweet runs any of its material checks.
     */
    private void onGenerateClick(View v) {
        String text = getBinding().inputText.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }
        submitTweet(text);
    }

    /**
     * First call builds the common video adapter from the SharedPreferences cache, or from the
     * server when nothing is cached; later calls only reattach the existing adapter.
     */
    private void loadCommonVideos() {
        if (commonVideoAdapter == null) {
            List<DBMaterialBean> materials = new ArrayList<>();
            // The cache is written by setupCommonVideos and by localMaterialLauncher, so it
            // includes the "更多视频" tile as its last entry.
            String json = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            if (StringUtil.isEmpty(json)) {
                // The error branch is empty, so a failed fetch leaves the RecyclerView showing
                // whatever adapter it had and commonVideoAdapter stays null.
                MaterialManager.getInstance().fetchMaterials(this, "1", 1, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> data) {
                        materials.addAll(data);
                        setupCommonVideos(materials);
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            } else {
                materials.addAll(GsonUtils.jsonToList(json, DBMaterialBean.class));
                setupCommonVideos(materials);
            }
        } else {
            getBinding().materialRecyclerView.setAdapter(commonVideoAdapter);
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            getBinding().materialRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }
    /**
     * Validates the text, task state and chosen material for the selected tab, then runs the
     * sensitivity check and the create request; each failure shows a toast and returns before any
     * network call.
     */
    private void submitTweet(String text) {
        // Length is checked against the current remote limit, not the maxTextLength value read
        // when the activity was built.
        if (text.length() > RemoteConfigManager.getInstance().getMaxTextSize()) {
            showToast("字符超限了");
            return;
        }
        // Only one export may run at a time; a new task is refused while ExportManager reports one
        // running.
        if (ExportManager.getInstance().isRunning()) {
            Toaster.show("已有正在执行的任务");
            return;
        }
        StringBuilder imagesLocal = new StringBuilder();
        String videoLocal = null;
        // Tab ids select the material branch: 1 common video, 2 album video, 3 album images; any
        // other id skips material checks and submits with no video and no images.
        TextBean selectedTab = tabAdapter.getSelectedItem();
        if (selectedTab.id == 1) { //常用素材
            DBMaterialBean selectedItem = commonVideoAdapter.getSelectedItem();
            if (selectedItem == null) {
                showToast("请选择视频素材");
                return;
            }
            // A common video needs an existing local file; if the stored path is empty or the file
            // is gone, this branch recovers the file and returns, so the request never goes out
            // without one.
            if (StringUtil.isEmpty(selectedItem.getLocalPath())
                    || !FileUtil.isExist(selectedItem.getLocalPath())) {
                MontageTweetActivity montageTweetActivity = this;
                // Looks up the saved database row for this material; the observer is bound to this
                // activity's lifecycle.
                DBManager.getInstance().queryById(selectedItem.getId()).observe(montageTweetActivity, new Observer<DBMaterialBean>() {
                    @Override
                    public void onChanged(DBMaterialBean dbMaterialBean) {
                        Logger2.debug("recordResult::" + GsonUtils.beanToJson(dbMaterialBean));
                        // When the database already holds an existing file, the path is copied
                        // onto the selected item and submitTweet is called again, which now passes
                        // this check and continues.
                        if (dbMaterialBean != null
                                && !StringUtil.isEmpty(dbMaterialBean.getLocalPath())
                                && FileUtil.isExist(dbMaterialBean.getLocalPath())) {
                            selectedItem.setLocalPath(dbMaterialBean.getLocalPath());
                            submitTweet(text);
                        } else {
                            // No file in the database or on disk, so the sample URL is downloaded
                            // into the material folder under the material id as file name.
                            montageTweetActivity.showDialog("请稍候");
                            DownloadHelper.getInstance().download(selectedItem.getSampleurl(),
                                    CommonConfig.getMaterialPath(),
                                    selectedItem.getId() + "",
                                    new FileUploadListener.DownloadCallback() {

                                        @Override
                                        public void onDownloadSuccess(String url, String localPath) {
                                            montageTweetActivity.dismissDialog();
                                            Logger2.debug("下载成功::" + localPath);
                                            selectedItem.setLocalPath(localPath);
                                            DBManager.getInstance().update(selectedItem);
                                        }

                                        @Override
                                        public void onError(String result) {
                                            montageTweetActivity.dismissDialog();
                                            Logger2.debug("下载失败::" + result);
                                            showToast("下载失败");
                                        }
                                    });
                        }
                    }
                });
                return;
            }
            videoLocal = selectedItem.getLocalPath();
        } else if (selectedTab.id == 2) { //相册视频
            // Row 0 is the picked video when there is one; with nothing picked it is the -99 tile,
            // which is built without a local path and so ends here with the toast.
            DBMaterialBean selectedItem = localVideoAdapter.getItem(0);
            if (selectedItem == null || StringUtil.isEmpty(selectedItem.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            videoLocal = selectedItem.getLocalPath();
        } else if (selectedTab.id == 3) {
            // The last row is the -99 tile, so it is left out; with images a and b plus the tile,
            // getItemCount() is 3 and selectedCount is 2.
            int selectedCount = imageAdapter.getItemCount() - 1;
            if (selectedCount < 1) {
                showToast("请选择图片");
                return;
            }
            for (int i = 0; i < selectedCount; i++) {
                DBMaterialBean item = imageAdapter.getItem(i);
                imagesLocal.append(item.getLocalPath()).append(",");
            }
            // Drops the trailing comma: for images a and b the builder goes from "a,b," to "a,b".
            imagesLocal.deleteCharAt(imagesLocal.length() - 1);
        }

        // The dialog stays up until the sensitivity callback or the create request ends, and each
        // of their paths dismisses it.
        showDialog("请稍后...");
        String finalVideoLocal = videoLocal;
        // The third argument is true only when the selected tab id is 0.
        SensitivityCheckUtils.tweetSensitivityCheck(this, text, selectedTab.id == 0, new ResponseListener() {
            @Override
            public void onFailed(String errorMessage, List<String> illegalWords) {
                dismissDialog();
                try {
                    showToast("敏感词：" + illegalWords.get(0));
                    Utils.illegalMessageCode(illegalWords,
                            getBinding().inputText, text);
                    String requestId = "-1";
                    UmengUtil.useEventMapUserUse(requestId, UserManager.userId, "敏感词" + illegalWords.get(0), TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String responseText) {
                // Request body: anchor id and speed from AnchorManager, normalized text, fixed
                // values for the other fields, and an "advance" map of fixed timing and volume
                // values.
                Map<String, Object> body = new HashMap();
                Map<String, Object> advance = new HashMap();
                // Chained calls assume a current anchor with detail and anchor set; refreshAnchor
                // guards the same chain, but this path does not.
                body.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
                body.put("buildType", 0);
                body.put("isEmotion", "0");
                body.put("degree", "0");
                body.put("style", "0");
                body.put("text", AbstractTtsSynthesizer.normalizeText(text));
                body.put("speed",AnchorManager.getInstance().getAnchorSpeed() + "");
                body.put("isNewText", "1");
                body.put("anchorVolume", "50");//播音员音量
                body.put("isSrt", "1");
                advance.put("textInterval", "3");//每块文本间隔
                advance.put("musicStartTime", "0");// 背景音乐开始时间
                advance.put("musicVolumeRatio", "1");//背景音乐音量比例
                advance.put("textVolumeRatio", "1");//解说音量比例
                advance.put("musicEndTime", "-1");// 背景音乐结束时间
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1"); //循环次数
                body.put("advance", advance);

                // Sends the create request; its failure callbacks only dismiss the dialog, show
                // the message and report it, and do not retry.
                ApiClient.postRequest(MontageTweetActivity.this,
                        "1036", body,
                        new ResponseListener() {

                            @Override
                            public void onFailed(String errorMessage, List<String> errorMap1) {
                                dismissDialog();
                                showToast("注意敏感词：" + errorMap1.get(0));
                                LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + errorMap1.get(0));
                                String requestId = "-1";
                                UmengUtil.useEventMapUserUse(requestId,
                                        UserManager.userId, "敏感词" + errorMap1.get(0), TITLE);

                            }

                            @Override
                            public void onSuccess(String responseText) {

                                UmengUtil.useEventMapUserUse(
                                        UserManager.userId,
                                        "成功", TITLE);
                                // The response is parsed as BaseNetBean<DBWorkInfo>; only code 200
                                // creates a local work record, and any other code shows the server
                                // message.
                                BaseNetBean<DBWorkInfo> netBean = GsonUtils.buildGson().fromJson(responseText,
                                        new TypeToken<BaseNetBean<DBWorkInfo>>() {
                                        }.getType());
                                LogUtils.saveLogFile2("1306:: " + responseText);

                                // The returned work info is filled with data the server does not
                                // echo back: the submitted text, user, current anchor and speed,
                                // then music, ratio, subtitle and material settings.
                                if (netBean.getCode() == 200) {
                                    dismissDialog();
                                    DBWorkInfo dbWorkInfo = netBean.getData();
                                    dbWorkInfo.txt = text;
                                    dbWorkInfo.userId = UserManager.userId;
                                    dbWorkInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId();
                                    dbWorkInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
                                    dbWorkInfo.anchorSpeed = AnchorManager.getInstance().getAnchorSpeed() + "";
                                    // Background music is attached only when enabled and the file
                                    // still exists on disk.
                                    if (CommonSetting.instance().getIsBackgroundMusic()) {
                                        String backgroundMusicPath = CommonSetting.instance().getBackgroundMusicPath();
                                        // The stored music value is split on ";" and part 1 is
                                        // taken as the file path; for "a;b" the path checked is
                                        // "b", and a value without ";" leaves bgmPath unset.
                                        String[] split = backgroundMusicPath.split(";");
                                        if (split != null && split.length > 1) {
                                            String tempName = split[1];
                                            if (FileUtil.isExist(tempName)) {
                                                dbWorkInfo.bgmPath = tempName;
                                                dbWorkInfo.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume() + "";
                                            }
                                        }
                                    }
                                    // The ratio option is picked by the saved position in the
                                    // cached options list, the same lookup refreshVideoTitle uses
                                    // for the title.
                                    TextBean radioBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                                    dbWorkInfo.videoRatio = radioBean.radio;
                                    dbWorkInfo.resolution = radioBean.resolution;
                                    if (CommonSetting.instance().getIsSrt()) {
                                        dbWorkInfo.videoSubtitle = SubtitleConfig.getInstance().getSubtitle();
                                        dbWorkInfo.videoSubtitlePosition = "";
                                        dbWorkInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
                                        dbWorkInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
                                    }
                                    // Images and video are exclusive: a non-empty image list fills
                                    // imagesUrl, otherwise the video path from the common or album
                                    // branch is stored.
                                    if (imagesLocal != null && imagesLocal.length() > 0) {
                                        dbWorkInfo.imagesUrl = imagesLocal.toString();
                                    } else {
                                        dbWorkInfo.videoLocal = finalVideoLocal;
                                    }
                                    LogUtils.saveLogFile2("1306 dbWorkInfo:: " + GsonUtils.beanToJson(dbWorkInfo));
                                    // The work is stored as type 1 before insertion.
                                    dbWorkInfo.type = 1;
                                    DBManager.getWorkInfoDb().insert(dbWorkInfo);
                                    // After saving, the app opens MainActivity with index 2 and
                                    // shows the completion toast.
                                    Intent intent = new Intent(MontageTweetActivity.this, MainActivity.class);
                                    intent.putExtra("index", 2);
                                    startActivity(intent);
                                    showToast("任务创建完成");
                                } else {
                                    dismissDialog();
                                    showToast(netBean.getMessage());
                                }
                            }

                            @Override
                            public void onFailed(String errorMap2) {
                                dismissDialog();
                                showToast(errorMap2);
                                LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + errorMap2);
                                String requestId = "-1";
                                UmengUtil.useEventMapUserUse(requestId,
                                        UserManager.userId, errorMap2, TITLE);
                            }
                        });
            }
        });
    }

    /**
     * Child-click handler for the image list: only a click on the R.id.tv child removes that
     * image.
     */
    private void onImageRemoveClick(BaseQuickAdapter s, View view, int i) {
        if (view.getId() == R.id.tv) {
            imageAdapter.removeAt(i);
        }
    }

    private void setInputText(String text) {
        getBinding().inputText.setText(text);
    }

    /**
     * Builds the image adapter only on first use, starting with just the "选择图片" tile, so picked
     * images survive switching tabs.
     */
    private void setupImages() {
        if (imageAdapter == null) {
            localImages.clear();
            DBMaterialBean dbMaterialBean = new DBMaterialBean();
            dbMaterialBean.setId(-99);
            dbMaterialBean.setTitle("选择图片");
            localImages.add(dbMaterialBean);
            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedPosition(-1);
            imageAdapter.setMode(1);
            imageAdapter.setNewInstance(localImages);
            imageAdapter.setOnItemChildClickListener((s, view, i) -> onImageRemoveClick(s, view, i));
            imageAdapter.setOnItemClickListener((s, view, i) -> onImageItemClick(s, view, i));
        }
        getBinding().materialRecyclerView.setAdapter(imageAdapter);
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        getBinding().materialRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Connects the clear, copy-generation, dubbing, music, video-setting and generate buttons to
     * their handlers; called once from initView.
     */
    private void bindClicks() {
        getBinding().clearButton.setOnClickListener(v -> clearInput(v));
        getBinding().copyGenerationButton.setOnClickListener(v -> openCopyGeneration(v));
        getBinding().dubbingButton.setOnClickListener(v -> openDubbing(v));
        getBinding().bgmButton.setOnClickListener(v -> openBgmSetting(v));
        getBinding().videoSettingButton.setOnClickListener(v -> openVideoSetting(v));
        getBinding().generateButton.setOnClickListener(v -> onGenerateClick(v));
    }


    /**
     * Shows "无" when music is disabled or has no name, even if a name is stored.
     */
    private void refreshMusicName() {
        String backgroundMusicName = CommonSetting.instance().getBackgroundMusicName();
        String musicName;
        if (StringUtil.isEmpty(backgroundMusicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            musicName = "无";
        } else {
            musicName = backgroundMusicName;
        }
        getBinding().bgmNameText.setText(musicName);
    }

    private void clearInput(View v) {
        getBinding().inputText.setText("");
    }

    /**
     * The title comes from the ratio option at the saved position in the cached list.
     */
    private void refreshVideoTitle() {
        TextBean textBean = DataManager.getInstance()
                .getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
        getBinding().videoTitleText.setText(textBean.title);
    }

    /**
     * Opens the copy generator through textLauncher, whose callback puts the returned "key" text
     * into the input.
     */
    private void openCopyGeneration(View v) {
        Intent intent = new Intent(MontageTweetActivity.this, AICopyGenerationActivity.class);
        textLauncher.launch(intent);
    }

    /**
     * Shows the current anchor's name and speed and saves its language value as the anchor type;
     * with no complete current anchor the labels keep their previous text.
     */
    @SuppressLint("SetTextI18n")
    private void refreshAnchor() {
        AnchorDetailWrapper currentAnchor = AnchorManager.getInstance().getCurrentAnchor();
        if (currentAnchor != null && currentAnchor.getAnchorDetail() != null
                && currentAnchor.getAnchorDetail().getAnchor() != null) {
            String name = currentAnchor.getAnchorDetail().getAnchor().getName();
            // The wrapper is found again by name, and its name and language value are the ones
            // shown and saved.
            AnchorDetailWrapper wrapper = AnchorManager.getInstance().findAnchorByName(name);
            getBinding().anchorNameText.setText(wrapper.getAnchorDetail().getAnchor().getName());
            getBinding().anchorSpeedText.setText(AnchorManager.getInstance().getAnchorSpeed() + "");
            String lg = wrapper.getAnchorDetail().getAnchor().getLg();
            CommonSetting.instance().setAnchorType(lg);
        }
    }

    private void openBgmSetting(View v) {
        startActivity(new Intent(MontageTweetActivity.this, SelectBgmActivity.class));
    }

    /**
     * Builds the common video adapter from at most four materials and caches the result; the list
     * always ends with the "更多视频" tile.
     */
    private void setupCommonVideos(List<DBMaterialBean> materials) {
        commonVideos.clear();
        // Keeps at most the first four materials, in the order they came.
        if (materials.size() < 4) {
            commonVideos.addAll(materials);
        } else {
            for (int i = 0; i < 4; i++) {
                commonVideos.add(materials.get(i));
            }
        }

        // An empty source still gets one row, so the tile has an object to live on.
        if (commonVideos.isEmpty()) {
            commonVideos.add(new DBMaterialBean());
        }
        // The last kept entry is itself turned into the tile: with 6 materials, rows 0–2 stay
        // materials and row 3 becomes "更多视频"; with one material, that one becomes the tile.
        DBMaterialBean dbMaterialBean = commonVideos.get(commonVideos.size() - 1);
        dbMaterialBean.setId(-99);
        dbMaterialBean.setTitle("更多视频");
        commonVideoAdapter = new MontageTweetMaterialAdapter();
        commonVideoAdapter.setNewInstance(commonVideos);
        commonVideoAdapter.setOnItemClickListener((s, view, i) -> onCommonVideoItemClick(s, view, i));
        getBinding().materialRecyclerView.setAdapter(commonVideoAdapter);
        if (linearLayoutManager == null) {

            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        getBinding().materialRecyclerView.setLayoutManager(linearLayoutManager);
        // Caches the list including the tile, so the next load from the cache lands here again and
        // rebuilds the same rows.
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonVideos));
    }

    private void openVideoSetting(View v) {
        startActivity(new Intent(MontageTweetActivity.this, VideoSettingActivity.class));
    }

    /**
     * Marks the tab selected and shows that tab's material list; ids other than 1–3 leave the
     * RecyclerView on its current adapter.
     */
    private void onTabClick(BaseQuickAdapter s, View view, int i) {
        tabAdapter.setSelectedPosition(i);
        TextBean selectedTab = tabAdapter.getItem(i);
        switch (selectedTab.id) {
            case 1://常用素材
                loadCommonVideos();
                break;
            case 2://相册视频
                setupLocalVideos();
                break;
            case 3: //相册图片
                setupImages();
                break;
        }
    }

    /**
     * The -99 tile opens the local material screen; any other row becomes the selected common
     * video that submitTweet uses.
     */
    private void onCommonVideoItemClick(BaseQuickAdapter s, View view, int i) {
        Logger2.log("initMontageTweetBeans");
        if (commonVideoAdapter.getItem(i).getId() == -99) {
            Intent intent = new Intent();
            intent.setClass(this, LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            commonVideoAdapter.setSelectedPosition(i);
        }
    }

    /**
     * Same permission handling as pickLocalVideo, but allows several images, up to the remote
     * limit minus those already shown.
     */
    private void pickImages() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionNames = new ArrayList<>();
            permissionNames.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionNames, permissions);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("select_mode", 100);
            // The item count includes the tile, which is left out. With a limit of 9 and three
            // images shown (four items), the picker allows 6 more.
            int maxCount = RemoteConfigManager.getInstance().getMaxImageCount() - (imageAdapter.getItemCount() - 1);
            intent.putExtra("max_select_count", maxCount);
            pickImageLauncher.launch(intent);
        }
    }

    private void openDubbing(View v) {
        startActivity(new Intent(MontageTweetActivity.this, SelectDubbingActivity.class));
    }

    /**
     * Only the -99 tile opens the image picker; picked image rows ignore item clicks.
     */
    private void onImageItemClick(BaseQuickAdapter s, View view, int i) {
        Logger2.log("initMaterial3");
        if (imageAdapter.getItem(i).getId() == -99) {
            pickImages();
        }
    }


    /**
     * Sets up the title, text counter and limit, result launchers, sample texts, tabs and the
     * initial common video list, then fills the anchor, ratio and music labels; RxBus registration
     * here is paired with unregistration in onDestroy.
     */
    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void initView() {
        initStatusBar(getBinding().titleBar.statusBarView);
        getBinding().titleBar.titleText.setText(TITLE);
        RxBus.get().register(this);
        getBinding().textCount.setText("0/" + maxTextLength);
        getBinding().inputText.setMaxLength(maxTextLength);

        // Sample texts are requested with key "0" when the intent gives none.
        sampleKey = getIntent().getStringExtra("key");
        if (StringUtil.isEmpty(sampleKey)) {
            sampleKey = "0";
        }
        // registerForActivityResult must run before the activity is started, so all four launchers
        // are registered here rather than in the click handlers that launch them.
        textLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    String key = result.getData().getStringExtra("key");
                    getBinding().inputText.setText(key);
                }
            }
        });


        // Puts a material chosen on the local material screen at the front of the common list,
        // keeps the row count fixed once it is past two, selects it and caches the list.
        localMaterialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    DBMaterialBean dbMaterialBean = (DBMaterialBean) result.getData().getSerializableExtra("key");
                    if (dbMaterialBean != null) {
                        // A material already in the adapter is ignored and keeps its current
                        // selection state.
                        int index = commonVideoAdapter.getItemPosition(dbMaterialBean);
                        if (index != -1) return;

                        // Drops the last material before the tile to make room: with 4 rows (3
                        // materials and the tile) index 2 is removed, so after the insert there
                        // are still 4 rows.
                        if (commonVideoAdapter.getItemCount() > 2) {
                            commonVideos.remove(commonVideoAdapter.getItemCount() - 2);
                        }
                        // The new material takes row 0 and is selected, so submitTweet uses it
                        // without another tap.
                        commonVideos.add(0, dbMaterialBean);
                        commonVideoAdapter.setSelectedPosition(0);
                        commonVideoAdapter.notifyDataSetChanged();
                        // Saves the edited list including the tile, so the next load from the
                        // cache keeps this order.
                        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonVideos));
                    }
                }
            }
        });

        // Places the picked album video at row 0 before the tile.
        pickVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The result code is compared to the picker's fixed value; any other code, or
                // missing data, leaves the list unchanged.
                if (result.getResultCode() == 19901026 && result.getData() != null) {
                    ArrayList<Media> select = result.getData().getParcelableArrayListExtra("select_result");
                    if (select != null) {
                        Logger2.log(GsonUtils.beanToJson(select));
                        if (!select.isEmpty()) {
                            Media media = select.get(0);
                            DBMaterialBean model = new DBMaterialBean();
                            model.setVideoURL(media.path);
                            model.setLocalPath(media.path);
                            model.setTitle(media.name);
                            // With only the tile present the video is inserted at row 0; otherwise
                            // it replaces the earlier pick, so at most one video and the tile are
                            // ever shown.
                            if (localVideoAdapter.getItemCount() < 2) {
                                localVideoAdapter.addData(0, model);
                            } else {
                                localVideoAdapter.setData(0, model);
                            }
                        }
                    }
                }
            }
        });
        // Adds each picked image in picker order to the image list.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == 19901026 && result.getData() != null) {
                    ArrayList<Media> select = result.getData().getParcelableArrayListExtra("select_result");
                    if (select != null) {
                        Logger2.log(GsonUtils.beanToJson(select));
                        if (!select.isEmpty()) {
                            for (int i = 0; i < select.size(); i++) {
                                Media media = select.get(i);
                                DBMaterialBean model = new DBMaterialBean();
                                model.setCorverurl(media.path);
                                model.setLocalPath(media.path);
                                model.setTitle(media.name);
                                // Each image is inserted just before the tile, which therefore
                                // stays last; submitTweet and pickImages both rely on that.
                                imageAdapter.addData(imageAdapter.getItemCount() -  1, model);
                            }
                        }
                    }
                }
            }
        });
        // Keeps the "length/max" counter in step with the input on every change, including text
        // set by code.
        getBinding().inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text in chars, so 12 chars with a limit of 2000 shows
                // "12/2000".
                int len = getBinding().inputText.getText().toString().length();
                getBinding().textCount.setText(len + "/" + maxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lets the input scroll inside the scrolling page; handleInputTouch makes the decision.
        getBinding().inputText.setOnTouchListener((view, event) -> handleInputTouch(view, event));
        // On success a sample list is built and a tapped sample replaces the input text; on error
        // the sample list is not shown.
        DataManager.getInstance().fetchVideoTextExamples(sampleKey, new ResultCallback<List<VideoTextExampleBean>>() {
            @Override
            public void onSuccess(List<VideoTextExampleBean> data) {
                sampleAdapter = new CartoonCopySampleAdapter();
                sampleAdapter.setNewInstance(data);
                sampleAdapter.setOnItemClickListener((s, view, position) -> {
                    VideoTextExampleBean videoTextExampleBean = data.get(position);
                    getBinding().inputText.setText(videoTextExampleBean.getExample_text());
                });
                getBinding().sampleRecyclerView.setAdapter(sampleAdapter);
                getBinding().sampleRecyclerView
                        .setLayoutManager(new LinearLayoutManager(MontageTweetActivity.this, LinearLayoutManager.HORIZONTAL, false));
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        // Tab rows come from DataManager, and their ids decide the branches in onTabClick and
        // submitTweet.
        tabs = DataManager.getInstance().getMaterialSourceTypes();
        tabAdapter = new TabAdapter();
        tabAdapter.setNewInstance(tabs);
        tabAdapter.setOnItemClickListener((s, view, i) -> onTabClick(s, view, i));
        getBinding().tabRecyclerView.setAdapter(tabAdapter);
        getBinding().tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Shows the common video list first, whichever tab the tab adapter marks as selected.
        loadCommonVideos();
        bindClicks();
        refreshAnchor();
        refreshVideoTitle();
        refreshMusicName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    /**
     * Main-thread RxBus handler for "refresh": "anchor", "music" and "srt" refresh their labels,
     * "textChange" puts the event tag into the input, and other titles are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData messageEvent) {
        String title = messageEvent.title;
        if (title.equals("anchor")) {
            refreshAnchor();
        } else if (title.equals("music")) {
            refreshMusicName();
        } else if (title.equals("srt")) {
            refreshVideoTitle();
        }  else if (title.equals("textChange")) {
            setInputText(messageEvent.getTag());
        }
    }
}
