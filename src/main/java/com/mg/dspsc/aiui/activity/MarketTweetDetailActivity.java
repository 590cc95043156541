/*
 * Lets the user pick a drawing style and a video background, fetch copy text from a separate
 * screen, and submit a marketing-video generation request. initView binds the views, registers two
 * result launchers and calls loadStyles. That call posts request 1207, and once styles and
 * backgrounds arrive, setupAdapters builds both adapters. adaptersReady gates every action that
 * needs the adapters and restarts loading when they are missing. Generating needs copyText from
 * the copy screen, then generateVideo runs a sensitivity check before posting request 13010. The
 * background list keeps an upload entry at index 0 and real backgrounds from index 1, and uploaded
 * images are inserted at index 1.
 */
package com.mg.dspsc.aiui.activity;

import com.mg.dspsc.callback.ResponseListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.tools.CreateForMarketActivity;
import com.mg.dspsc.aiui.adapter.rv.MarketTweetStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.VideoBgRVAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.FileUploader;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.MarketStyleAndBgsBean;
import com.mg.dspsc.network.bean.MarketStyleAndBgsResult;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Market Tweet Generation Detail Activity
 * <p>
 * 营销推文详情页面
 * 允许用户选择绘画风格、背景、编辑文本并生成营销视频
 */
public class MarketTweetDetailActivity extends BaseActivity {

    // ===== 视图组件 =====
    private View generateLayout,drawLayout, bgLayout, ttsLayout, textLayout;
    /**
     * rightButton and generateLayout are both bound to the m_right_tv2 id, so the styled "生成视频"
     * button is the same view that triggers generation.
     */
    private TextView rightButton, titleView;
    /**
     * Preview of the chosen background. Glide reloads it after setupAdapters, after a background
     * tap and after each finished upload.
     */
    private ImageView bgImage;

    // ===== 数据 =====
    private String source, typeId; // 标题和类型ID
    /**
     * Both lists stay null until loadStyles succeeds. bgList is then changed in place:
     * setupAdapters inserts the upload entry at 0, and uploadBackground inserts each uploaded
     * image at 1.
     */
    private List<MarketStyleAndBgsBean> styleList, bgList; // 风格和背景数据列表
    /**
     * Set only by the copy-screen result. While it is empty, the generate button shows a toast and
     * goes no further.
     */
    private String copyText; // 生成的文案内容

    // ===== 适配器 =====
    MarketTweetStyleAdapter styleAdapter;
    /**
     * Its positions line up with bgList: onBgItemSelected checks the adapter item at the tapped
     * position but loads the preview from bgList at that same position.
     */
    VideoBgRVAdapter bgAdapter;

    // ===== Activity结果启动器 =====
    private ActivityResultLauncher<Intent> mediaPickerLauncher, copyResultLauncher;

    // ===== 对话框 =====
    BottomDialog.Builder<BottomDialog.Builder<?>> styleDialog; // 风格选择对话框
    /**
     * Both dialog builders are created on first use and then reused, so each RecyclerView keeps
     * the adapter instance it was given on first show.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> videoBgDialog; // 背景选择对话框

    //==========================================================================
    // 核心业务方法
    //==========================================================================

    /**
     * 根据选择的风格和背景生成营销视频
     *
     * @param text 要生成视频的文本内容
     */
    private void generateVideo(String text) {
        // Only one export task may run at a time; while another is running, nothing is checked or
        // sent.
        if (ExportManager.getInstance().isExporting()) {
            Toaster.show("已有正在执行的任务");
            return;
        }

        // 验证用户登录状态
        if (!UserManager.getInstance().isLogin()) {
            // A logged-out user is sent to login and generation is abandoned, so the button must
            // be tapped again afterwards.
            Utils.goLogin(this);
            return;
        }

        // The progress dialog stays up across both asynchronous calls (sensitivity check, then
        // request 13010) and is dismissed in each callback branch.
        showDialog("请稍后...");
        // An empty list sent as the "url" field; this method adds nothing to it.
        List urls = new ArrayList();

        // 进行文本敏感词检测
        SensitivityCheckUtils.tweetSensitivityCheck(this, text, true, new ResponseListener() {
            // A list-based failure from the check: the first flagged word is shown and recorded as
            // an analytics event, and a null or empty list only closes the dialog.
            @Override
            public void onFailed(String s, List<String> list) {
                dismissDialog();

                // 记录敏感词检测失败信息
                try {
                    if (list != null && !list.isEmpty()) {
                        showToast("敏感词：" + list.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + list.get(0), "营销推文");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
                // 构建请求参数
                Map<String, Object> request = new HashMap<>();
                // The request is nested: synthRequest carries the speech options plus the advance
                // map, while fontParam, style, background and ratio sit beside it at the top
                // level.
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                Map<String, Object> font = new HashMap<>();

                // ===== 音频设置 =====
                // 配置背景音乐（如果已启用）
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    // The bgMusic key is present only when background music is enabled in
                    // settings; otherwise the server gets no music path.
                    synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }

                // ===== 语音合成参数 =====
                synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorInfo().getAnchor().getId());
                // Apart from the anchor id above and the speed below, all speech options are fixed
                // values sent as strings.
                synthRequest.put("isEmotion", "0");
                synthRequest.put("degree", "0");
                synthRequest.put("style", "0");
                synthRequest.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", "50");
                synthRequest.put("isSrt", "1");

                // The copy text goes through the synthesizer's formatter, and only the formatted
                // form is sent as "text".
                String formattedText = AbstractTtsSynthesizer.formatText(text);
                synthRequest.put("text", formattedText);

                // ===== 高级设置 =====
                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                // The music volume comes from settings, while the text volume and the timing
                // fields are fixed.
                advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage()); // 音量

                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");

                // ===== 字幕样式设置 =====
                String fontSize = String.valueOf(CommonSetting.instance().getSrtSize());
                String fontColor = CommonSetting.instance().getSrtColor();
                // The subtitle size is read as a number and sent as text, colour and font come
                // from settings, and position, shadow and box are fixed.
                font.put("fontSize", fontSize);
                font.put("fontColor", fontColor);
                font.put("fontName", SubtitleConfig.getInstance().getFontName());
                font.put("fontCode", SubtitleConfig.getInstance().getFontCode());
                font.put("fontPosition", "25");
                font.put("shadow", "false");
                font.put("box", "true");

                // ===== 组装最终请求参数 =====
                synthRequest.put("advance", advance);
                request.put("synthRequest", synthRequest);
                request.put("fontParam", font);
                // The type is fixed at 3 for this screen's requests.
                request.put("type", 3);
                request.put("url", urls);
                request.put("style", buildStyleParams());
                // Uses the adapter's selected item. setupAdapters selects position 1, the first
                // real background, and a tap on the upload entry never changes the selection.
                request.put("appendBgUrl", bgAdapter.getItem(bgAdapter.getSelectedPosition()).getBg_url());
                // The index stored in settings picks an entry from DataManager's cached ratio
                // options, and that entry's id is sent as the ratio.
                TextBean textBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
                request.put("ratio", textBean.id);
                request.put("enableSrt", CommonSetting.instance().getIsSrt());
                request.put("isEffect", true);

                // ===== 发送API请求 =====
                ApiClient.postRequest(MarketTweetDetailActivity.this, "13010", request, new ResponseListener() {
                    // Callback for request 13010. Every branch closes the progress dialog before
                    // reacting.
                    @Override
                    public void onFailed(String s, List<String> list) {
                        // The server's list-based failure reports flagged words: the first is
                        // shown, written to the log file and recorded with the same analytics call
                        // as the local check.
                        dismissDialog();
                        // 处理敏感词错误
                        showToast("注意敏感词：" + list.get(0));
                        LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + list.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + list.get(0), "营销推文");
                    }

                    @Override
                    public void onSuccess(String s) {
                        // On success, the work list is told to refresh through an RxBus "refresh"
                        // event, then the work detail screen opens.
                        Logger2.log("通用视频创建成功：" + s);
                        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "营销推文");
                        dismissDialog();

                        // 通知工作列表刷新并跳转到详情页
                        RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));
                        // This screen is not finished here, so pressing back from the work detail
                        // returns to it with the same selections and copy text.
                        Intent intent = new Intent(MarketTweetDetailActivity.this, WorkDetailActivity.class);
                        startActivity(intent);
                        showToast("任务创建完成");
                    }

                    @Override
                    public void onFailed(String s) {
                        // A plain-message failure: the message is shown, logged and recorded as an
                        // analytics event.
                        dismissDialog();
                        showToast(s);
                        LogUtils.saveLogFile2("1306 onFailed 注意敏感词:: " + s);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, s, "营销推文");
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                dismissDialog();
                // The check's own sensitive-word failure text is not toasted again; any other
                // error text is shown.
                if (!TextUtils.equals(error, "内容包含敏感词，文本检测不通过！")) {
                    showToast(error);
                }
            }
        });
    }

    /**
     * 构建风格参数，包含所选风格的各项属性
     *
     * @return 风格参数映射
     */
    private Map<String, Object> buildStyleParams() {
        // When no style is selected, the map stays empty, so "style" is still sent but carries no
        // keys.
        Map<String, Object> params = new HashMap<>();
        MarketStyleAndBgsBean selectedStyle = styleAdapter.getSelectedItem();

        if (selectedStyle != null) {
            params.put("styles", selectedStyle.getStyles());
            params.put("styleName", selectedStyle.getStyle_name());
            params.put("promptWords", selectedStyle.getPrompt_words());
        }

        return params;
    }

    /**
     * 加载营销风格和背景数据
     */
    private void loadStyles() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        // type_id is the "key" extra read in initView. It selects which styles and backgrounds the
        // server returns.
        params.put("type_id", typeId);
        // Posted with the application context and a JSON body. The response is parsed in onSuccess
        // below.
        ApiClient.post(BaseApplication.getInstance(), "1207", GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onFailed(String s) {
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                // Once both adapters exist, later responses are ignored, so repeated loads from
                // adaptersReady never rebuild the adapters or add a second upload entry.
                if (styleAdapter != null && bgAdapter != null) {
                    return;
                }
                // The full response is parsed into MarketStyleAndBgsResult. A null result or null
                // data leaves both lists as they were.
                MarketStyleAndBgsResult result = GsonUtils.buildGson().fromJson(s, new TypeToken<MarketStyleAndBgsResult>() {
                }.getType());

                if (result != null && result.getData() != null) {
                    styleList = result.getData().getStyles();
                    bgList = result.getData().getBgs();
                }

                // The adapters are built only when at least one background came back. An empty
                // list leaves them null, so every gated click shows a toast and loads again.
                if (bgList != null && !bgList.isEmpty()) {
                    setupAdapters();
                }
            }
        });
    }

    //==========================================================================
    // 事件处理方法
    //==========================================================================

    /**
     * 营销文案点击处理
     */
    private void onTextClick(View view) {
        // Copy-text tile. onViewClicked launches the copy screen and waits for its result.
        onViewClicked(view);
    }

    /**
     * 生成视频按钮点击处理
     */
    private void onMediaClick(View view) {
        onViewClicked(view);
    }

    /**
     * 处理风格选择事件
     */
    private void onStyleSelected(BaseQuickAdapter adapter, View view, int position) {
        // Only the highlighted position changes; buildStyleParams reads it when the request is
        // built.
        styleAdapter.setSelectedPosition(position);
    }

    /**
     * 处理点击事件分发
     */
    private void onViewClicked(View view) {
        // Dispatches by view id. Draw and background need loaded adapters, TTS opens the video
        // settings, text launches the copy screen, and generate needs both copy text and adapters.
        switch (view.getId()) {
            case R.id.ll_draw:
                if (!adaptersReady()) {
                    return;
                }
                // 显示风格选择对话框
                showStyleDialog();
                break;
            case R.id.ll_bg:
                if (!adaptersReady()) {
                    return;
                }
                // 显示背景选择对话框
                showBgDialog();
                break;
            case R.id.ll_tts:
                startActivity(new Intent(this, VideoSettingActivity.class));
                break;
            case R.id.ll_text:
                Intent createForMarketIntent = new Intent();
                createForMarketIntent.setClass(this, CreateForMarketActivity.class);
                // The screen title (source), not typeId, is passed as "key" to the copy screen.
                // Its reply comes back through copyResultLauncher.
                createForMarketIntent.putExtra("key", source);
                copyResultLauncher.launch(createForMarketIntent);
                break;
            case R.id.m_right_tv2:
                // 点击生成视频按钮
                if (StringUtil.isEmpty(copyText)) {
                    showToast("请生成文案");
                    return;
                }
                if (!adaptersReady()) {
                    return;
                }
                // Reached only with non-empty copy text and both adapters present, so
                // generateVideo can read the selected style and background.
                generateVideo(copyText);
                break;
        }
    }

    /**
     * 检查风格和背景数据是否已加载，未加载时重新加载
     */
    private boolean adaptersReady() {
        // Both adapters are set together in setupAdapters, so checking both is the single
        // readiness test.
        if (styleAdapter != null && bgAdapter != null) {
            return true;
        }
        showToast("数据加载中，请稍后");
        // Loading runs asynchronously, so this call still returns false; the user must tap again
        // once the data has arrived.
        loadStyles();
        return false;
    }

    /**
     * 绘画风格按钮点击处理
     */
    private void onDrawClick(View view) {
        onViewClicked(view);
    }

    /**
     * 设置风格和背景适配器
     */
    private void setupAdapters() {
        // 设置风格适配器
        styleAdapter = new MarketTweetStyleAdapter();
        styleAdapter.setData(styleList);

        // The first style is selected by default, so buildStyleParams has a style to send unless
        // the list is empty.
        styleAdapter.setSelectedPosition(0);

        styleAdapter.setOnItemSelectedListener((adapter, view, position) -> {
            onStyleSelected(adapter, view, position);
        });

        // 设置背景适配器
        bgAdapter = new VideoBgRVAdapter();
        // A placeholder whose id "上传背景" marks the upload action. onBgItemSelected compares against
        // this exact id.
        MarketStyleAndBgsBean uploadBean = new MarketStyleAndBgsBean();
        uploadBean.setId("上传背景");
        bgList.add(0, uploadBean);
        // Index 1 exists because setupAdapters only runs when bgList was non-empty before the
        // insert. For example, 3 backgrounds from the server make a 4-item list, and the preview
        // shows the first real one.
        Glide.with(getApplicationContext())
                .load(bgList.get(1).getBg_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(R.drawable.default_image)
                .into(bgImage);

        bgAdapter.setNewInstance(bgList);
        // Position 1 is selected so the upload entry at 0 is never the default background.
        bgAdapter.setSelectedPosition(1);
        bgAdapter.setOnItemClickListener((adapter, view, position) -> {
            onBgItemSelected(adapter, view, position);
        });

    }

    /**
     * 背景按钮点击处理
     */
    private void onBgClick(View view) {
        onViewClicked(view);
    }

    /**
     * 处理背景选择事件
     */
    private void onBgItemSelected(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the upload entry opens the picker and leaves the selection unchanged. Any other
        // item becomes selected and its image is previewed, and the dialog closes in both cases.
        if (Objects.equals(bgAdapter.getItem(position).getId(), "上传背景")) {
            openMediaPicker();
        } else {
            bgAdapter.setSelectedPosition(position);
            Glide.with(getApplicationContext())
                    .load(bgList.get(position).getBg_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(R.drawable.default_image)
                    .into(bgImage);
        }
        if (videoBgDialog != null) {
            videoBgDialog.dismiss();
        }
    }

    //==========================================================================
    // 界面操作方法
    //==========================================================================

    /**
     * 打开媒体选择器
     */
    private void openMediaPicker() {
        // Without the storage permission the user is sent to the permission flow and the picker is
        // not opened, so the upload entry must be tapped again.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> des = new ArrayList<>();
            des.add("存储权限用于选择图片素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, des, permission);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // Asks the picker for a single item; its result arrives in mediaPickerLauncher's callback.
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        mediaPickerLauncher.launch(intent);
    }

    /**
     * 上传背景图片到服务器
     *
     * @param imagePath 图片路径
     */
    private void uploadBackground(String imagePath) {
        // A random UUID gives each upload its own key, so repeated uploads of the same path get
        // different keys.
        UUID uuid = UUID.randomUUID();
        String customKey = uuid.toString();
        FileUploader.getInstance(MarketTweetDetailActivity.this).upload(MarketTweetDetailActivity.this, imagePath, customKey, new ResponseListener() {
            @Override
            public void onFailed(String s) {
                Logger2.log(s);
                showToast(s);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String result) {
                // The result string is used directly as the new background's URL.
                MarketStyleAndBgsBean bgBean = new MarketStyleAndBgsBean();
                bgBean.setId("已传背景");
                bgBean.setBg_url(result);
                // For example, [upload, A, B] becomes [upload, new, A, B]. The new image takes
                // position 1 and is selected, and the earlier backgrounds shift right.
                bgList.add(1, bgBean);

                Glide.with(getApplicationContext())
                        .load(bgList.get(1).getBg_url())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(R.drawable.default_image)
                        .into(bgImage);

                bgAdapter.setSelectedPosition(1);
                // A full refresh, because the insert at index 1 shifted the position of every
                // later item.
                bgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示风格选择对话框
     */
    private void showStyleDialog() {
        // Reuses the dialog built on the first call; it keeps the styleAdapter it was given then.
        if (styleDialog != null) {
            styleDialog.show();
            return;
        }

        styleDialog = new BottomDialog.Builder<>(this);
        styleDialog.setContentView(R.layout.dialog_style_bg);
        TextView title = styleDialog.findViewById(R.id.m_name_tv);
        RecyclerView styleView = styleDialog.findViewById(R.id.recycler_view);
        title.setText("绘画风格");
        // Style items are shown in one horizontal row inside the bottom sheet.
        styleView.setAdapter(styleAdapter);
        styleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        styleDialog.setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (dialog, widget) -> {
                    // Both close and OK only dismiss the dialog. A style is already applied when
                    // its item is tapped.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_ok, (dialog, widget) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        styleDialog.show();
    }

    /**
     * 显示背景选择对话框
     */
    private void showBgDialog() {
        // Same pattern as the style dialog, with the same layout; only the title and adapter
        // differ.
        if (videoBgDialog != null) {
            videoBgDialog.show();
            return;
        }

        videoBgDialog = new BottomDialog.Builder<>(this);
        videoBgDialog.setContentView(R.layout.dialog_style_bg);
        TextView title = videoBgDialog.findViewById(R.id.m_name_tv);
        RecyclerView bgView = videoBgDialog.findViewById(R.id.recycler_view);
        title.setText("视频背景");
        bgView.setAdapter(bgAdapter);
        bgView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoBgDialog.setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (dialog, widget) -> {
                    // Like the style dialog, both buttons only dismiss. A background is applied in
                    // onBgItemSelected, which also closes this dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_ok, (dialog, widget) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        videoBgDialog.show();
    }

    /**
     * 视图初始化
     */
    @Override
    protected void initView() {
        // Must run first: the lines below use rightButton and titleView, which bindViews assigns.
        bindViews(getWindow().getDecorView());
        initTitleBar(findViewById(R.id.include_title));

        // Registered with RxBus here and unregistered in onDestroy.
        RxBus.get().register(this);
        rightButton.setBackgroundResource(R.drawable.gradient_c4f8be9_275af3_r30);
        rightButton.setTextColor(getColor(R.color.white));
        rightButton.setText("生成视频");

        // "from" becomes the title and the copy screen's key, and "key" becomes the type id used
        // by loadStyles.
        source = getIntent().getStringExtra("from");
        typeId = getIntent().getStringExtra("key");

        // 设置标题
        titleView.setText(source);

        // 注册媒体选择器回调
        mediaPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            // The picker result is used only when it carries this specific result code and
            // non-null data. The path of the first selected media item is then uploaded.
            @Override
            public void onActivityResult(ActivityResult o) {
                if (o.getResultCode() == 19901026) {
                    if (o.getData() != null) {
                        ArrayList<Media> result = o.getData().getParcelableArrayListExtra("select_result");
                        if (result != null) {
                            Logger2.log(GsonUtils.beanToJson(result));
                            if (!result.isEmpty()) {
                                Media item = result.get(0);
                                String imagePath;
                                imagePath = item.path;
                                uploadBackground(imagePath);
                            }
                        }
                    }
                }
            }
        });

        // 注册文案生成回调
        copyResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                // Only RESULT_OK is handled. copyText is taken from the "key" extra, and the toast
                // shows even when the data is null.
                if (o.getResultCode() == RESULT_OK) {
                    if (o.getData() != null) {
                        copyText = o.getData().getStringExtra("key");
                    }
                    showToast("文案应用成功！");
                }
            }
        });

        // 加载风格数据
        loadStyles();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from RxBus after the base class teardown, matching the register call
        // in initView.
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * 获取布局资源ID
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain every id that bindViews and initTitleBar look up.
        return R.layout.activity_market_tweet_detail;
    }

    /**
     * 初始化视图组件引用
     */
    private void bindViews(View rootView) {
        // Each id must exist in the layout. A missing view returns null and fails when its
        // listener or text is set below.
        titleView = rootView.findViewById(R.id.m_title_tv);
        rightButton = rootView.findViewById(R.id.m_right_tv2);
        bgImage = rootView.findViewById(R.id.iv_bg);
        drawLayout = rootView.findViewById(R.id.ll_draw);
        bgLayout = rootView.findViewById(R.id.ll_bg);
        ttsLayout = rootView.findViewById(R.id.ll_tts);
        textLayout = rootView.findViewById(R.id.ll_text);
        generateLayout = rootView.findViewById(R.id.m_right_tv2);

        // All five listeners lead to onViewClicked, which tells the views apart by id.
        drawLayout.setOnClickListener(v -> onDrawClick(v));
        bgLayout.setOnClickListener(v -> onBgClick(v));
        ttsLayout.setOnClickListener(v -> onTtsClick(v));
        textLayout.setOnClickListener(v -> onTextClick(v));
        generateLayout.setOnClickListener(v -> onMediaClick(v));
    }

    /**
     * 声音合成点击处理
     */
    private void onTtsClick(View view) {
        onViewClicked(view);
    }

    /**
     * 启动Activity
     *
     * @param context 上下文
     * @param from    来源
     * @param key     标识
     */
    public static void start(Activity context, String from, String key) {
        // Public entry point: "from" becomes this screen's title, and "key" becomes the type id
        // sent to request 1207.
        Intent intent = new Intent(context, MarketTweetDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }
}
