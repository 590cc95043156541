/*
 * Collects a script and a material choice for a picture-and-text video job, uploads local media
 * when the choice needs it, runs a sensitive-word check and submits the job to the server. The
 * script comes from the launch intent, from screens started through copyLauncher, or from RxBus
 * "textChange" events. The tab list picks what fills the shared materialRecycler: painting styles,
 * common videos, one album video or picked images. generateFromText is the one path that sends the
 * job: for album video and images it uploads first, caches the URLs in uploadedVideoUrl or
 * uploadedImageUrls, and calls itself again when uploads end, so a later tap reuses the cache
 * until a new pick clears it. Setting labels are refreshed in initView and on "refresh" bus
 * events, and the bus subscription lasts from initView to onDestroy.
 */
package com.mg.dspsc.aiui.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.MaterialManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.LocalMaterialActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.activity.tools.AICopyGenerationActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.TabAdapter;
import com.mg.dspsc.aiui.adapter.rv.MontageTweetMaterialAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.upload.OSSServiceListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.utils.VideoSettingBgDialog;
import com.mg.dspsc.widget.ChineseNumberEditText;
import com.fenvero.common.json.GsonHolder;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GalleryFilmActivity2 extends BaseActivity {

    private final String eventPage = "图文成片-输入文案";
    private TextView titleText;
    private ChineseNumberEditText inputEditText;
    private TextView textCountText;
    private TextView oneClickText;
    private TextView applyButton;
    private TextView videoText, audioText, dubbingText, paceText;
    private RecyclerView tabRecycler;
    private RecyclerView materialRecycler;
    private View aiGenerateView, deleteView, linkDropView, audioDropView;
    private View anchorLayout, audioLayout, videoLayout;
    private LinearLayout dubbingPaceLayout;

    private String inputText="";
    private String lastInputText ="";
    /**
     * Starts at 5000, but initView replaces it with the remote limit before the counter is first
     * shown.
     */
    private int maxTextLength = 5000;

    /**
     * Tab list of material sources; the selected item's id (0 to 3) picks both the panel shown and
     * the job type sent by generateFromText.
     */
    TabAdapter durationAdapter;

    List<TextBean> durationList = null;

    /**
     * Built only by setCommonVideoList, so it stays null until the common-video tab has loaded its
     * list.
     */
    MontageTweetMaterialAdapter videoMaterialAdapter;

    /**
     * One horizontal manager reused by every panel once created; loadPaintingStyles replaces it on
     * each successful load.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Set only when painting styles load, and submission stops with a toast while it is null.
     */
    CartoonTweetStyleAdapter styleAdapter;

    // 常用视频素材列表
    private final List<DBMaterialBean> commonVideoList = new ArrayList<>();

    // 选择的相册视频数据
    private final List<DBMaterialBean> albumVideoList = new ArrayList<>();

    /**
     * Holds at most one picked video, placed ahead of the add tile (id -99) that always stays
     * last.
     */
    MontageTweetMaterialAdapter albumVideoAdapter;
    // 选择的图片列表数据
    private final List<DBMaterialBean> imageList = new ArrayList<>();

    // 选择的图片列表
    MontageTweetMaterialAdapter imageMaterialAdapter;

    private ActivityResultLauncher<Intent> videoPickLauncher;
    private ActivityResultLauncher<Intent> imagePickLauncher;

    private ActivityResultLauncher<Intent> copyLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;

    /**
     * Cleared whenever a new album video is picked, so the next submit uploads the new file
     * instead of reusing an old URL.
     */
    private String uploadedVideoUrl = null;   // 视频上传成功后的 URL 缓存

    /**
     * Null after a new pick or a failed upload; during an upload batch it holds one slot per
     * image, null until that image finishes.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();  // 图片上传成功后 URL 列表缓存

    /**
     * Each successful image upload counts this down, and reaching zero starts generateFromText
     * again.
     */
    int pendingUploads = 0;   // 待完成的上传任务数（图片）

    /**
     * Created only by showUploadLoading; upload callbacks check it for null before touching it.
     */
    LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_film;
    }

    /**
     * Views are looked up from the decor view, and every click is routed through a one-line
     * wrapper to onViewClicked, which switches on the view id; this must run before initView uses
     * any view field.
     */
    private void bindViews(View rootView) {
        titleText = rootView.findViewById(R.id.m_title_tv);
        inputEditText = rootView.findViewById(R.id.et);
        textCountText = rootView.findViewById(R.id.tv_text_num);
        oneClickText = rootView.findViewById(R.id.tv_one_click);
        applyButton = rootView.findViewById(R.id.tv_apply);
        videoText = rootView.findViewById(R.id.video_tv);
        audioText = rootView.findViewById(R.id.audio_tv);
        dubbingText = rootView.findViewById(R.id.dubbing_tv);
        paceText = rootView.findViewById(R.id.pace_tv);
        tabRecycler = rootView.findViewById(R.id.material_tab_rv);
        materialRecycler = rootView.findViewById(R.id.material_rv);
        aiGenerateView = rootView.findViewById(R.id.ai_generate_tv);
        deleteView = rootView.findViewById(R.id.del_tv);
        linkDropView = rootView.findViewById(R.id.tv_link_drop);
        audioDropView = rootView.findViewById(R.id.tv_audio_drop);
        anchorLayout = rootView.findViewById(R.id.anchor_ll);
        audioLayout = rootView.findViewById(R.id.audio_ll);
        videoLayout = rootView.findViewById(R.id.video_ll);
        dubbingPaceLayout = rootView.findViewById(R.id.dubbing_pace_ll);

        aiGenerateView.setOnClickListener(this::onAiGenerateClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        linkDropView.setOnClickListener(this::onLinkDropClick);
        audioDropView.setOnClickListener(this::onAudioDropClick);
        oneClickText.setOnClickListener(this::onOneClick);
        applyButton.setOnClickListener(this::onApplyClick);
        anchorLayout.setOnClickListener(this::onAnchorClick);
        audioLayout.setOnClickListener(this::onAudioClick);
        videoLayout.setOnClickListener(this::onVideoClick);
        dubbingPaceLayout.setOnClickListener(this::onDubbingPaceClick);
    }

    private void onAiGenerateClick(View view) {
        onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        onViewClicked(view);
    }

    @Override
    public void dismissDialog() {
        // The base dialog is closed first; the upload progress dialog is skipped once the activity
        // is destroyed.
        super.dismissDialog();
        if (isActivityDestroyed())return;
        if (loadingDialog != null)loadingDialog.hideDialog();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        // Must come first, since every later step in initView reads the view fields.
        bindViews(getWindow().getDecorView());
        initImmersionBar(findViewById(R.id.include_title));
        titleText.setText("图文成片");
        // Lets onRefresh receive "refresh" events; the matching unregister is in onDestroy.
        RxBus.get().register(this);

        Intent intent = getIntent();
        if (intent != null) {
           // Only stored here; updateInputState at the end of initView puts it into the editor.
           inputText =  intent.getStringExtra("key");
        }

        // Shared by the AI copy screen and the confirmation screen, so a RESULT_OK from either
        // replaces the editor text through onCopyResult.
        copyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onCopyResult(result);
        });

        // Puts a video chosen from the local library at the front of the common list, keeping the
        // list length bounded and the "更多视频" tile last.
        localMaterialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onActivityResult(ActivityResult result) {

                Logger2.log("zz1:"+result);

                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    DBMaterialBean bean = (DBMaterialBean) data.getSerializableExtra("key");

                    if (bean!=null){
                        // -1 means the adapter does not find this bean, so only a new bean changes
                        // the list.
                        int index = videoMaterialAdapter.getItemPosition(bean);
                        if (index == -1){
                            // With 4 items (3 videos and the tile) index 2, the video just before
                            // the tile, is removed and the new one goes to index 0, leaving 4
                            // items with the tile still last; with 2 items nothing is removed and
                            // the list grows to 3.
                            if (videoMaterialAdapter.getItemCount()>2) {
                                commonVideoList.remove(videoMaterialAdapter.getItemCount()-2);
                            }
                            commonVideoList.add(0,bean);
                            videoMaterialAdapter.setSelectedPosition(0);
                            videoMaterialAdapter.notifyDataSetChanged();
                            // The saved list is what showVideoMaterials reads next time instead of
                            // fetching, so the new choice survives restarts.
                            SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS",GsonUtils.beanToJson(commonVideoList));
                        }
                    }

                }
            }
        });

        // 注册视频选择结果的回调处理
        videoPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Results are read only when the result code equals this exact value and data is
                // present.
                if (result.getResultCode() == 19901026 && result.getData() != null) {
                    List<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                    if (mediaList != null) {
                        Logger2.log(GsonUtils.beanToJson(mediaList));
                        if (!mediaList.isEmpty()){
                            Media data = mediaList.get(0);
                            DBMaterialBean bean = new DBMaterialBean();
                            bean.setVideoURL(data.path);
                            bean.setLocalPath(data.path);
                            bean.setTitle(data.name);
                            // A new video invalidates any earlier upload URL.
                            uploadedVideoUrl = null;
                            // A count below 2 means only the add tile is present, so the video is
                            // inserted before it; otherwise slot 0 is overwritten, keeping a
                            // single video.
                            if (albumVideoAdapter.getItemCount()<2){
                                albumVideoAdapter.addData(0,bean);
                            }else {
                                albumVideoAdapter.setData(0,bean);
                            }
                        }
                    }
                }
            }
        });

        imagePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == 19901026 && result.getData() != null) {
                    List<Media> mediaList = result.getData().getParcelableArrayListExtra("select_result");
                    if (mediaList != null) {
                        Logger2.log(GsonUtils.beanToJson(mediaList));
                        if (!mediaList.isEmpty()){
                            for (int i=0;i<mediaList.size();i++){
                                Media data = mediaList.get(i);
                                DBMaterialBean bean = new DBMaterialBean();
                                bean.setCorverurl(data.path);
                                bean.setLocalPath(data.path);
                                bean.setTitle(data.name);
                                // Each image is inserted just before the add tile, which sits at
                                // count minus 1, so the tile stays last.
                                imageMaterialAdapter.addData(imageMaterialAdapter.getItemCount()-1,bean);
                                // Any new image forces the whole set to upload again on the next
                                // submit.
                                uploadedImageUrls = null;
                            }
                        }
                    }
                }
            }
        });

        // 设置输入框最大字符限制
        inputEditText.setMaxLength(maxTextLength);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // maxTextLength is read on every change. After initView reassigns it from remote
                // config, the counter and the editor's own limit both use that value.
                textCountText.setText(inputEditText.getText().toString().length() + "/" + maxTextLength);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // 手动解决EditText和外层滚动容器的滑动事件冲突
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((view.getId() == R.id.et)) {
                    if (Utils.canVerticalScroll(inputEditText)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the editor handle the touch normally, for cursor placement
                // and scrolling.
                return false;
            }
        });

        // 初始化配置
        maxTextLength =  RemoteConfigManager.getInstance().getMaxTextSize();
        // Re-applied because the limit set earlier used the default of 5000.
        inputEditText.setMaxLength(maxTextLength);
        // updateInputState at the end of initView reverses both, so after initView only the apply
        // button is visible.
        oneClickText.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.GONE);

        // 初始化素材类型标签列表
        durationList = DataManager.getInstance().getMaterialSourceTypesWithAi();
        durationAdapter = new TabAdapter(R.layout.item_video_duration_select2);
        durationAdapter.setNewInstance(durationList);
        durationAdapter.setOnItemClickListener(this::onDurationItemClick);
        tabRecycler.setAdapter(durationAdapter);
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Fills the material panel with styles first, the same panel tab id 0 shows.
        loadPaintingStyles();   // 加载绘画风格
        refreshAnchorName();   //刷新主播名称
        refreshAudioText();   //刷新配乐名称
        refreshSettingTexts();   //刷新画面比例与字幕设置
        updateInputState();   // 初始化输入文本状态
    }

    /**
     * Dispatches by view id; the one-click path leads to the confirmation screen, the apply path
     * submits directly through generateFromText.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ai_generate_tv:
                copyLauncher.launch(new Intent(this, AICopyGenerationActivity.class));
                break;
            case R.id.del_tv:
                // Clearing inputText as well keeps a later updateInputState from restoring the
                // deleted text.
                inputText = "";
                inputEditText.setText("");
                break;
            case R.id.tv_link_drop:
                openExtractActivity(0);
                break;
            case R.id.tv_audio_drop:
                openExtractActivity(1);
                break;
            case R.id.tv_one_click:
                // Only the one-click path records this snapshot; goToConfirmation reads the editor
                // again on its own.
                lastInputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(lastInputText)) {
                    showToast("请输入文本");
                } else {
                    goToConfirmation();
                }
                break;
            case R.id.tv_apply:
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    showToast("请输入文本");
                } else {
                    generateFromText(inputText);
                }
                break;
            case R.id.anchor_ll:
                startActivity(new Intent(this, SelectDubbingActivity.class));
                break;
            case R.id.audio_ll:
                startActivity(new Intent(this, SelectBgmActivity.class));
                break;
            case R.id.video_ll:
                startActivity(new Intent(this, VideoSettingActivity.class));
                break;

            case R.id.dubbing_pace_ll:
                VideoSettingBgDialog.INSTANCE.showSettingBgDialog();
                break;
        }
    }

    /**
     * Goes on only with non-empty text, no running export task and a signed-in user; the text is
     * sent inside ParamsInfos with fixed extras, and the confirmation result comes back through
     * copyLauncher to onCopyResult.
     */
    private void goToConfirmation() {
        String input = inputEditText.getText().toString();
        if (StringUtil.isEmpty(input)) {
            Toaster.show("请输入文本");
            return;
        }
        // A second job is refused while ExportManager reports one still running.
        if(ExportManager.getInstance().hasRunningTask()){
            Toaster.show("已有正在执行的任务");
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            ParamsInfos infos = new ParamsInfos();
            infos.content = input;
            infos.promptId = "31";
            Intent intent = new Intent(this, GalleryFilmConfirmationActivity.class);
            intent.putExtra("key","1038");
            intent.putExtra("key_type","图文成片-AI写文案");
            intent.putExtra("key_index", infos);
            copyLauncher.launch(intent);
        } else {
            // Without a signed-in user the login screen opens instead and nothing is launched.
            Utils.goLogin(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Writes inputText into the editor, puts the cursor at the end and shows the count; for "abc"
     * with a limit of 5000 the counter reads "3/5000".
     */
    private void updateInputState() {
        inputEditText.setHint(getString(R.string.string_input_hint));
        lastInputText = inputEditText.getText().toString();
        // setText also fires the TextWatcher, which writes the same counter text.
        inputEditText.setText(inputText);
        if (StringUtil.isNotEmpty(inputText)) {
            textCountText.setText(inputText.length() + "/" + maxTextLength);
            if (!StringUtil.isEmpty(inputText))
                // 当输入内容不为空的时候 光标定位在内容最后面
                inputEditText.setSelection(inputText.length());
        }
        oneClickText.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the current anchor again by its name, shows that name and stores its lg value as the
     * anchor type, which generateFromText checks before submitting; any null level of the current
     * anchor returns early.
     */
    @SuppressLint("SetTextI18n")
    private void refreshAnchorName() {
        AnchorDetailWrapper wrapper = AnchorManager.getInstance().getCurrentAnchor();
        if (wrapper == null || wrapper.getAnchorDetail() == null || wrapper.getAnchorDetail().getAnchor() == null) return;
        String anchorName = wrapper.getAnchorDetail().getAnchor().getName();
        AnchorDetailWrapper item = AnchorManager.getInstance().findAnchorByName(anchorName);
        dubbingText.setText(item.getAnchorDetail().getAnchor().getName());
        String type = item.getAnchorDetail().getAnchor().getLg();
        CommonSetting.instance().setAnchorType(type);
    }

    /**
     * Shows the music name only when a name is saved and background music is switched on; in every
     * other case the label reads "无".
     */
    private void refreshAudioText() {
        String musicName = CommonSetting.instance().getBackgroundMusicName();
        String audioStr = "无";
        if (!StringUtil.isEmpty(musicName)) {
            audioStr = CommonSetting.instance().getIsBackgroundMusic() ? musicName : "无";
        }
        audioText.setText(audioStr);
    }

    /**
     * The ratio title comes from the cached options at the stored position, and the subtitle label
     * is the font size with "px", for example "40px" for size 40, or "关" when subtitles are off.
     */
    private void refreshSettingTexts() {
        String paceStr = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition()).title;
        paceText.setText(paceStr);
        int fontSize = CommonSetting.instance().getSrtSize();
        boolean subtitleEnabled = CommonSetting.instance().getIsSrt();
        videoText.setText(subtitleEnabled ? fontSize + "px" : "关");
    }


    private void setInputText(String text) {
        inputEditText.setText(text);
    }

    /**
     * Runs on the main thread for events tagged "refresh" and dispatches on message.title; titles
     * not listed here are ignored.
     */
    @com.hwangjr.rxbus.annotation.Subscribe(tags = {
            @com.hwangjr.rxbus.annotation.Tag("refresh")
    }, thread = com.hwangjr.rxbus.thread.EventThread.MAIN_THREAD)
    public void onRefresh(SessionData message) {
        String tag = message.title;
        if (tag.equals("anchor")) {
            refreshAnchorName();
        } else if (tag.equals("music")) {
            refreshAudioText();
        } else if (tag.equals("srt")) {
            refreshSettingTexts();
        }else if (tag.equals("textChange")) {
            // Only the editor changes here; inputText keeps its old value until the next apply tap
            // or copy result.
            setInputText(message.getTag());
        }
    }

    /**
     * Type 0 comes from the link-drop button and 1 from the audio-drop button.
     */
    private void openExtractActivity(int type) {
        Intent intent = new Intent(this, ExtractCopyActivity.class);
        intent.putExtra("key", type);
        startActivity(intent);
    }

    /**
     * The tab becomes selected whatever its id, but only ids 0 to 3 switch the panel.
     */
    private void onDurationItemClick(BaseQuickAdapter adapter, View view, int position) {
        durationAdapter.setSelectedPosition(position);
        int type = ((TextBean) durationAdapter.getItem(position)).id;
        switch (type) {
            case 0:
                loadPaintingStyles();
                break;
            case 1:
                showVideoMaterials();
                break;
            case 2:
                showAlbumVideos();
                break;
            case 3:
                showImageMaterials();
                break;
        }
    }

    /**
     * The tile marked -99 opens the local library, whose result is handled by
     * localMaterialLauncher; any other tap just moves the selection.
     */
    private void onMontageItemClick(BaseQuickAdapter adapter, View view, int position) {
        Logger2.log("initMontageTweetBeans");
        int id = videoMaterialAdapter.getItem(position).getId();
        if (id == -99) {
            Intent intent = new Intent();
            intent.setClass(this, LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            videoMaterialAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Every call fetches again and builds a new adapter and layout manager with the first style
     * selected; on error the panel stays as it was.
     */
    private void loadPaintingStyles() {
        DataManager.getInstance().fetchPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setNewInstance(data);
                materialRecycler.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    styleAdapter.setSelectedPosition(position);
                });
                layoutManager = new LinearLayoutManager(GalleryFilmActivity2.this, LinearLayoutManager.HORIZONTAL, false);
                materialRecycler.setLayoutManager(layoutManager);
                styleAdapter.setSelectedPosition(0);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }


    /**
     * Without the storage permission the permission screen opens with a reason text and no picker
     * starts; otherwise the picker is limited to one video.
     */
    private void pickVideo() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            ArrayList<String> list = new ArrayList<>();
            list.add("存储权限用于选择视频素材");
            ArrayList<String> manager = new ArrayList<>();
            manager.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this,list,manager);
            return;
        }
        // 使用 ActivityResultLauncher 启动 Activity
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);         // 设置选择的媒体类型为视频
        intent.putExtra("max_select_count", 1);      // 只允许选择一个文件
        videoPickLauncher.launch(intent);            // 启动选择Activity
    }

    /**
     * Same permission gate as pickVideo; the picker opens in image mode with the remaining
     * allowance as its count.
     */
    private void pickImages() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            ArrayList<String> list = new ArrayList<>();
            list.add("存储权限用于选择图片素材");
            ArrayList<String> manager = new ArrayList<>();
            manager.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this,list,manager);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);  // 设置选择的媒体类型为图像
        // The item count includes the add tile, which is left out. With a remote maximum of 9 and 3
        // images already picked (count 4), the picker allows 6 more.
        intent.putExtra("max_select_count", RemoteConfigManager.getInstance().getMaxImageCount() - (imageMaterialAdapter.getItemCount() - 1));
        imagePickLauncher.launch(intent);                                                  // 启动图片选择界面
    }

    /**
     * The first call builds the list from the saved JSON, or fetches from the server when nothing
     * is saved; later calls only reattach the existing adapter.
     */
    private void showVideoMaterials() {
        if (videoMaterialAdapter == null) {
            List<DBMaterialBean> tempList = new ArrayList<>();

            String json = (String) SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            Logger2.log("1zz:"+json);
            if (StringUtil.isEmpty(json)){
                // The fetch is asynchronous, so the panel keeps its previous adapter until
                // onSuccess reaches setCommonVideoList; errors leave it unchanged.
                MaterialManager.getInstance().fetchMaterials(this, "1", 1, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> data) {
                        Logger2.log("2zz:"+ GsonHolder.GSON.toJson(data));
                        tempList.addAll(data);
                        setCommonVideoList(tempList);
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });

            }else {
                List<DBMaterialBean> list = GsonUtils.jsonToList(json,DBMaterialBean.class);
                tempList.addAll(list);
                setCommonVideoList(tempList);
            }
        } else {
            materialRecycler.setAdapter(videoMaterialAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(GalleryFilmActivity2.this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecycler.setLayoutManager(layoutManager);
        }
    }

    /**
     * Keeps at most the first four entries; with 7 fetched, 4 are kept and the fourth becomes the
     * tile, leaving 3 selectable videos.
     */
    private void setCommonVideoList(List<DBMaterialBean> tempList){
        Logger2.log("1111111111111z:"+ GsonHolder.GSON.toJson(tempList));
        commonVideoList.clear();
        if (tempList.size()<4){
            commonVideoList.addAll(tempList);
        }else {
            for (int i = 0;i<4;i++){
                commonVideoList.add(tempList.get(i));
            }
        }

        Logger2.log("1111111111111zz:"+ GsonHolder.GSON.toJson(commonVideoList));
        // The last kept entry becomes the "更多视频" tile through id -99, so tapping it opens
        // LocalMaterialActivity instead of selecting it. With no entries a new bean becomes the tile.
        if (commonVideoList.isEmpty()) {
            commonVideoList.add(new DBMaterialBean());
        }
        DBMaterialBean bean = commonVideoList.get(commonVideoList.size()-1);
        bean.setId(-99);
        bean.setTitle("更多视频");

        videoMaterialAdapter = new MontageTweetMaterialAdapter();
        videoMaterialAdapter.setNewInstance(commonVideoList);
        videoMaterialAdapter.setOnItemClickListener((adapter, view, position) -> onMontageItemClick(adapter, view, position));
        materialRecycler.setAdapter(videoMaterialAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(GalleryFilmActivity2.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecycler.setLayoutManager(layoutManager);
        // Saving here means later calls to showVideoMaterials skip the network.
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS",GsonUtils.beanToJson(commonVideoList));
    }

    /**
     * The first call makes a list holding only the "选择视频" tile with nothing selected; a child
     * click removes a video and a tap on the tile opens the picker.
     */
    private void showAlbumVideos() {
        if (albumVideoAdapter == null) {
            albumVideoList.clear();
            DBMaterialBean bean = new DBMaterialBean();
            bean.setId(-99);
            bean.setTitle("选择视频");
            albumVideoList.add(bean);
            albumVideoAdapter = new MontageTweetMaterialAdapter();
            albumVideoAdapter.setSelectedPosition(-1);
            albumVideoAdapter.setMode(1);
            albumVideoAdapter.setNewInstance(albumVideoList);
            albumVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> removeAlbumVideo(adapter, view, position));
            albumVideoAdapter.setOnItemClickListener((adapter, view, position) -> onAlbumItemClick(adapter, view, position));
        }
        materialRecycler.setAdapter(albumVideoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(GalleryFilmActivity2.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Only the add tile reacts; tapping a picked video does nothing.
     */
    private void onAlbumItemClick(BaseQuickAdapter adapter, View view, int position) {
        Logger2.log("initMaterial2");
        int id = albumVideoAdapter.getItem(position).getId();
        if (id == -99) {
            // "添加" 按钮对应 "-99"
            pickVideo();
        }
    }

    /**
     * Built like the album panel, with a "选择图片" tile that stays last as images are inserted before
     * it.
     */
    private void showImageMaterials() {
        if (imageMaterialAdapter == null) {
            imageList.clear();
            DBMaterialBean bean = new DBMaterialBean();
            bean.setId(-99);
            bean.setTitle("选择图片");
            imageList.add(bean);
            imageMaterialAdapter = new MontageTweetMaterialAdapter();
            imageMaterialAdapter.setSelectedPosition(-1);
            imageMaterialAdapter.setMode(1);
            imageMaterialAdapter.setNewInstance(imageList);
            imageMaterialAdapter.setOnItemChildClickListener((adapter, view, position) -> removeImageItem(adapter, view, position));
            imageMaterialAdapter.setOnItemClickListener((adapter, view, position) -> onImageItemClick(adapter, view, position));
        }
        materialRecycler.setAdapter(imageMaterialAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(GalleryFilmActivity2.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecycler.setLayoutManager(layoutManager);
    }

    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        Logger2.log("initMaterial3");
        int id = imageMaterialAdapter.getItem(position).getId();
        if (id == -99) {
            pickImages();
        }
    }

    /**
     * Only a click on the child view with id tv removes the item.
     */
    private void removeAlbumVideo(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            albumVideoAdapter.removeAt(position);
        }
    }

    /**
     * The cached URL is dropped only when the cache is complete, which keeps its positions
     * matching the images; with 3 images (4 items) and 3 URLs, removing position 1 removes it from
     * both, so no new upload is needed.
     */
    private void removeImageItem(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            if (uploadedImageUrls != null && uploadedImageUrls.size() == imageMaterialAdapter.getData().size()-1) {
                uploadedImageUrls.remove(position);
            }
            imageMaterialAdapter.removeAt(position);
        }
    }

    private void onAnchorClick(View view) {
        onViewClicked(view);
    }

    private void onAudioClick(View view) {
        onViewClicked(view);
    }

    private void onDubbingPaceClick(View view) {
        onViewClicked(view);
    }

    private void onVideoClick(View view) {
        onViewClicked(view);
    }

    /**
     * A RESULT_OK result replaces inputText and reloads the editor; other results leave the text
     * alone.
     */
    private void onCopyResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            inputText = result.getData().getStringExtra("key");
            updateInputState();
        }
    }

    private void onAudioDropClick(View view) {
        onViewClicked(view);
    }

    private void onOneClick(View view) {
        onViewClicked(view);
    }

    private void onApplyClick(View view) {
        onViewClicked(view);
    }

    private void onLinkDropClick(View view) {
        onViewClicked(view);
    }

    /**
     * Checks length, login and anchor language, then builds the media list and type from the
     * selected tab: id 1 sends the chosen common video's template_url as type 2, id 2 the uploaded
     * album video as type 2, id 3 the uploaded images as type 1, and any other id type 3 with no
     * media.
     */
    private void generateFromText(String input) {
        // Checked against the live remote limit, not the maxTextLength field.
        if (input.length() > RemoteConfigManager.getInstance().getMaxTextSize()) {
            showToast("字符超限了");
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }

        String anchorType = CommonSetting.instance().getAnchorType();
        boolean doesNotContainChinese = Utils.doesNotContainChinese(input);
        // An anchor type starting with "en" cannot read text that contains Chinese, so such input
        // is refused here.
        if (anchorType.toLowerCase().startsWith("en") && !doesNotContainChinese) {
            Toaster.show("当前主播为英文主播，无法合成中文");
            return;
        }

        List<String> media = new ArrayList<>();
        TextBean selectDuration = durationAdapter.getSelectedItem();
        int type = 3;

        if (selectDuration.id == 1) {// 视频
            DBMaterialBean bean = videoMaterialAdapter.getSelectedItem();
            if (bean == null) {
                showToast("请选择视频素材");
                return;
            }
            media.add(bean.template_url);
            type = 2;
        } else if (selectDuration.id == 2) {// 相册视频
            // When no video is picked, item 0 is the tile, which has no local path, so this check
            // catches it.
            DBMaterialBean bean = albumVideoAdapter.getItem(0);
            if (bean == null||StringUtil.isEmpty(bean.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String videoURl = bean.getLocalPath();
            // With no cached URL the video is uploaded first and this call returns; onUploadFinish
            // stores the URL and calls again, which then takes the else branch.
            if (StringUtil.isEmpty(uploadedVideoUrl)) {
                showUploadLoading();
                UUID uuid = UUID.randomUUID();
                UploadManager.getInstance().upload(videoURl, "generate_video", uuid.toString(), "mp4", null, new OSSServiceListener() {
                    @Override
                    public void onProgress(float percent) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                if (!isFinishing() && loadingDialog != null) {
                                    // The percent is scaled to a whole number, so 0.42 shows as
                                    // "上传中:42%".
                                    loadingDialog.showDialogWithText("上传中:" + (int) (percent * 100) + "%");
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish(boolean success, String object, String message) {
                        // Results that arrive after the activity starts finishing, or without a
                        // dialog, are dropped.
                        if (isFinishing() || loadingDialog == null) return;
                        if (!success) {
                            showToast("上传失败，请重试");
                            dismissDialog();
                            return;
                        }
                        // The URL of the uploaded file arrives in message.
                        uploadedVideoUrl = message;
                        generateFromText(input);
                    }
                });
                return;
            } else {
                media.add(uploadedVideoUrl);
                type = 2;
            }
        } else if (selectDuration.id == 3) {// 图片
            // Minus one leaves out the add tile, so 3 images give a size of 3.
            int size = imageMaterialAdapter.getItemCount() - 1;
            if (size < 1) {
                showToast("请选择图片");
                return;
            }
            // 图片需要先上传, 上传后再调用 generateFromText
            if (uploadedImageUrls == null || uploadedImageUrls.size() != size) {
                // 重置上传列表
                uploadImagesThenGenerate(input, size);
                return;
            } else {
                media.addAll(uploadedImageUrls);
                type = 1;
            }
        }

        showDialog("请稍后...");
        int finalType = type;
        // The boolean passed is true only for the painting-style tab, id 0.
        SensitivityCheckUtils.tweetSensitivityCheck(GalleryFilmActivity2.this, input, selectDuration.id == 0, new ResponseListener() {
            @Override
            public void onFailed(String error, List<String> result) {
                dismissDialog();
                try {
                    if (result != null && !result.isEmpty()) {
                        showToast("敏感词：" + result.get(0));
                        Utils.illegalMessageCode(result, inputEditText, input);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + result.get(0), "图文成片-输入文案");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null adapter means painting styles never loaded, so no style can be sent.
                if (styleAdapter == null) {
                    showToast("绘画风格错误,请选择绘画风格!");
                    dismissDialog();
                    return;
                }
                // The request nests synthRequest (voice settings, with advance holding timing and
                // volume values) and fontParam (subtitle font) under one map with style, type,
                // media list and ratio.
                HashMap<String, Object> map = new HashMap<>();
                HashMap<String, Object> map2 = new HashMap<>();
                HashMap<String, Object> map3 = new HashMap<>();
                HashMap<String, Object> map4 = new HashMap<>();
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    map2.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }
                map2.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());
                map2.put("isEmotion", "0");
                map2.put("degree", "0");
                map2.put("style", "0");
                map2.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
                map2.put("isNewText", "1");
                map2.put("anchorVolume", "50");
                map2.put("isSrt", "1");
                // The script is normalized before it goes into the voice request text.
                String pauText2 = AbstractTtsSynthesizer.normalizeText(input);
                map2.put("text", pauText2);
                map3.put("textInterval", "3");
                map3.put("musicStartTime", "0");
                map3.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                map3.put("textVolumeRatio", "1");
                map3.put("musicEndTime", "-1");
                map3.put("afterTextTime", "0");
                map3.put("beforeTextTime", "2");
                map3.put("loopTime", "1");

                map4.put("fontSize", CommonSetting.instance().getSrtSize());
                map4.put("fontColor", CommonSetting.instance().getSrtColor());

                map4.put("fontName", SubtitleConfig.getInstance().getFontName());
                map4.put("fontCode", SubtitleConfig.getInstance().getFontCode());
                map4.put("fontPosition", "25");
                map4.put("shadow", "false");
                map4.put("box", "true");

                map2.put("advance", map3);
                map.put("synthRequest", map2);
                map.put("fontParam", map4);
                map.put("style", styleAdapter.getSelectedStyle());
                map.put("type", finalType);
                map.put("url", media);
                if (finalType == 4) {
                    DBMaterialBean selectMaterial = videoMaterialAdapter.getItem(videoMaterialAdapter.getSelectedPosition());
                    map.put("templateId", selectMaterial.id);
                }

                // The ratio id is read from the same cached options and stored position that
                // refreshSettingTexts shows.
                List<TextBean> sizeList = DataManager.getInstance().getCachedRatioOptions();
                TextBean sizeBean = sizeList.get(CommonSetting.instance().getVideoRadioPosition());
                int videoRadio = sizeBean.id;
                map.put("ratio", videoRadio);
                map.put("enableSrt", CommonSetting.instance().getIsSrt());
                map.put("isEffect", true);
                ApiClient.request(GalleryFilmActivity2.this, "13010", map, new ResponseListener() {
                    @Override
                    public void onFailed(String error, List<String> result) {
                        dismissDialog();
                        showToast("注意敏感词：" + result.get(0));
                        LogUtils.saveLogFile2("图文成片-输入文案 1035 onFailed 注意敏感词:: " + result.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + result.get(0), "图文成片-输入文案");
                    }

                    @Override
                    public void onSuccess(String data) {
                        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "图文成片-输入文案");
                        LogUtils.saveLogFile2("图文成片-输入文案 1035:: " + data);
                        dismissDialog();
                        // Posts a refresh event so listeners can reload the work list, then opens
                        // MainActivity at index 2.
                        RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));
                        Intent intent = new Intent(GalleryFilmActivity2.this, MainActivity.class);
                        intent.putExtra("index", 2);
                        startActivity(intent);
                        showToast("任务创建完成");
                    }

                    @Override
                    public void onFailed(String msg) {
                        dismissDialog();
                        showToast(msg);
                        LogUtils.saveLogFile2("图文成片-输入文案 1035 onFailed 注意敏感词:: " + msg);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, "图文成片-输入文案");
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    /**
     * Creates the dialog once and resets its text to 0% before each video upload.
     */
    private void showUploadLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialogWithText("上传中:0%");
    }

    /**
     * The list is filled with nulls first so each upload writes its own slot whatever order they
     * finish in; with 3 images it starts as three nulls with 3 pending, and the third success
     * brings the count to 0 and submits, where the sizes now match.
     */
    private void uploadImagesThenGenerate(String input, int size) {
        showDialog("请稍后...");
        uploadedImageUrls = new ArrayList<>(Collections.nCopies(size, null));
        pendingUploads = size;
        for (int i = 0; i < size; i++) {
            DBMaterialBean bean = imageMaterialAdapter.getItem(i);
            uploadImage(input, bean, i);
        }
    }

    /**
     * Uploads the image's local file under a random name; progress is not shown.
     */
    private void uploadImage(String input, DBMaterialBean bean, int index) {
        UUID uuid = UUID.randomUUID();
        UploadManager.getInstance().upload(bean.getLocalPath(), "generate_video", uuid.toString(), "png", null, new OSSServiceListener() {

            @Override
            public void onProgress(float percent) {
            }
            @Override
            public void onUploadFinish(boolean success, String object, String message) {
                if (isFinishing()) return;
                if (!success) {
                    showToast("上传失败，请重试");
                    dismissDialog();
                    // Setting the cache to null makes later callbacks of this batch stop at the
                    // next check and makes the next submit upload every image again.
                    uploadedImageUrls = null;
                    return;
                }
                // 其他图片已上传失败时，本批次已作废
                if (uploadedImageUrls == null) return;
                uploadedImageUrls.set(index, message);
                pendingUploads--;
                // Only the upload that brings the count to zero starts generateFromText.
                if (pendingUploads <= 0) generateFromText(input);
            }
        });
    }
}
