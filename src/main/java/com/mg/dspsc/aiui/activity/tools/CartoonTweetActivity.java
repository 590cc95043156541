/*
 * Screen where the user enters or imports story text, picks an example and a painting style, and
 * sends the text to a storyboard request whose result opens StoryboardActivity. initView reads the
 * intent extras, registers with RxBus, and loads the examples and the styles asynchronously. Both
 * load callbacks call scrollToSelectedStyle, which returns early until both the style adapter and
 * the selected example exist, so whichever load finishes second does the scroll. The anchor,
 * subtitle, ratio and music labels are read from CommonSetting and the managers, and are refreshed
 * again by "refresh" bus events. netRequest is shared between generateStoryboard and the back and
 * destroy handlers, which cancel it.
 */
package com.mg.dspsc.aiui.activity.tools;

import netkit.core.request.handle.RequestHandle;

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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonCopySampleAdapter;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.databinding.ActivityCartoonTweetBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.BaseNetListBean2;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.network.bean.StoryboardBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.VideoTextExampleBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.utils.VideoSettingBgDialog;
import com.fenvero.common.utils.JsonUtils;
import logger.util.log.Logger2;

import java.util.HashMap;
import java.util.List;

public class CartoonTweetActivity extends BaseVBActivity<ActivityCartoonTweetBinding> {
    public static final String EVENT_NAME = "小说漫画-分镜";
    private static final String TAG = "CartoonTweetActivity";

    /**
     * Read once when the activity is constructed; the same value caps the editor length and forms
     * the denominator of the word counter.
     */
    private int maxTextLength = RemoteConfigManager.getInstance().getMaxTextSize();
    private CartoonCopySampleAdapter copySampleAdapter;

    @Override
    public void onBackClick() {
        // Cancels the last storyboard request, so a pending generation is dropped when the user
        // leaves with the back button.
        super.onBackClick();
        if (netRequest != null) {
            ApiClient.cancel(netRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netRequest != null) {
            ApiClient.cancel(netRequest);
        }
        // Pairs with the register call in initView; without it the bus would keep a reference to
        // this finished activity.
        RxBus.get().unregister(this);

    }

    /**
     * Set only to the first item of the loaded example list, and used only to pick which style to
     * scroll to.
     */
    private VideoTextExampleBean selectedExample; // 选中的范例
    private ActivityResultLauncher<Intent> activityLauncher;
    private CartoonTweetStyleAdapter styleAdapter;
    /**
     * Assigned in the style-load callback just after styleAdapter; the posted scroll uses it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Comes from the "key" extra, defaults to "0", and is sent to the example request.
     */
    private String sourceType = null;
    private String initialText = null;
    /**
     * Handle of the most recent storyboard request; each generation overwrites it.
     */
    private RequestHandle netRequest;

    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void initView() {
        // 状态栏
        initStatusBar(getBinding().titleBar.statusBar);
        // 标题
        getBinding().titleBar.tvTitle.setText("小说漫画");

        // 事件
        RxBus.get().register(this);

        // Starts the counter at "0/max" before any text is present.
        getBinding().tvWordCount.setText("0/" + maxTextLength);
        getBinding().etContent.setMaxLength(maxTextLength);
        // 拿数据
        Intent intent = getIntent();
        // 导入类型
        sourceType = intent.getStringExtra("key");
        // 导入的文案
        initialText = intent.getStringExtra("key2");
        // A missing or empty import type falls back to "0".
        if (StringUtil.isEmpty(sourceType)) {
            sourceType = "0";
        }
        // 导入的文案
        if (StringUtil.isNotEmpty(initialText)) {
            getBinding().etContent.setText(initialText);
            // Called by hand because the TextWatcher is only attached further down, so this
            // setText would not update the counter by itself.
            updateWordCount();
        }


        // Registered here, before the activity starts, because Android requires that; both the AI
        // copy button and the sheet's dismiss path launch through it.
        activityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Cancelled or other results are ignored and leave the current text
                        // unchanged; on success the returned "key" text replaces the editor
                        // content.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            // 返回的Intent中通过"key"传递文案
                            String returnedText = data.getStringExtra("key");
                            // 更新Activity中的某个EditText
                            getBinding().etContent.setText(returnedText);
                        }
                    }
                }
        );


        getBinding().etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every change, including the programmatic setText calls from examples, AI
                // results and bus events, so the counter stays in step.
                updateWordCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //防止手势滑动冲突
        getBinding().etContent.setOnTouchListener((v, event) -> handleTextTouch(v, event));
        // On error nothing is shown and the example row stays without an adapter.
        DataManager.getInstance().fetchVideoTextExamples(sourceType, new ResultCallback<List<VideoTextExampleBean>>() {
            @Override
            public void onSuccess(List<VideoTextExampleBean> list) {
                copySampleAdapter = new CartoonCopySampleAdapter();
                copySampleAdapter.setNewInstance(list);
                copySampleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Reads the clicked item from the list captured by this callback and replaces
                    // the editor text with its example text.
                    VideoTextExampleBean text = list.get(position);
                    String exampleText = text.getExample_text();
                    getBinding().etContent.setText(exampleText);
                });
                getBinding().rvCopySample.setAdapter(copySampleAdapter);
                // 设置平铺
                getBinding().rvCopySample.setLayoutManager(new LinearLayoutManager(CartoonTweetActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // 这里是默认选中第一个
                if (list != null && !list.isEmpty()) {
                    selectedExample = list.get(0);
                    // If the styles are not loaded yet this returns early, and the style callback
                    // performs the scroll later.
                    scrollToSelectedStyle();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });

        // 所有的风格
        DataManager.getInstance().fetchPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                // If this load fails, styleAdapter stays null and generateStoryboard refuses to
                // run.
                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setNewInstance(data);
                getBinding().rvStyle.setAdapter(styleAdapter);

                styleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // The adapter keeps the chosen position, and the storyboard success handler
                    // later reads it through getSelectedStyle.
                    styleAdapter.setSelectedPosition(position);
                });
                layoutManager = new LinearLayoutManager(CartoonTweetActivity.this, LinearLayoutManager.HORIZONTAL, false);
                getBinding().rvStyle.setLayoutManager(layoutManager);
                // Covers the case where the examples finished loading first.
                scrollToSelectedStyle();
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
        bindClickListeners();

        // 头像
        refreshAnchor();

        // 字幕
        refreshSubtitleInfo();

        // 音乐
        refreshBgmName();

        onBackdropRefresh();
    }

    private void onBackdropRefresh() {
    }

    private void refreshBgmName() {
        String bgm = CommonSetting.instance().getBackgroundMusicName();
        // Shows "无" when there is no stored music name or background music is switched off.
        if (StringUtil.isEmpty(bgm) || !CommonSetting.instance().getIsBackgroundMusic()) {
            bgm = "无";
        }
        getBinding().tvBgmName.setSelected(true);
        getBinding().tvBgmName.setText(bgm);
    }

    /**
     * Touch handler for the text box; it always returns false, so the editor still handles the
     * event itself.
     */
    private boolean handleTextTouch(View v, MotionEvent event) {
        // Only when the text can scroll vertically is the parent asked not to intercept, and the
        // request is released on ACTION_UP, so outer scrolling works again after the gesture ends.
        if (Utils.canVerticalScroll(getBinding().etContent)) {
            //这句话的作用是 告诉父View，触摸事件由本View处理，不要拦截
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private void generateStoryboard(String text) {
        // Refuses to start while an export task is running, and also refuses while styles are
        // unloaded, because the success path needs a selected style.
        if (ExportManager.getInstance().hasRunningTask()) {
            Toaster.show("已有正在执行的任务");
            return;
        }
        if (styleAdapter == null) {
            showToast("风格加载失败，请稍后重试");
            return;
        }
        // The progress dialog is dismissed in each of the three callbacks below.
        showDialog("分镜中...");
        HashMap<String, String> params = new HashMap<>();
        // Request body: a fixed "type" of "1" plus the full editor text, sent to the "1034"
        // endpoint.
        params.put("type", "1");
        params.put("text", text);
        netRequest = ApiClient.request(this, "1034", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                // Parses the list wrapper; its data list is passed with the original text and the
                // selected style into StoryboardActivity.
                BaseNetListBean2<StoryboardBean> data2 = GsonUtils.buildGson().fromJson(response, new TypeToken<BaseNetListBean2<StoryboardBean>>() {
                }.getType());
                // Uses the style currently selected in the style list, which generateStoryboard
                // checked has loaded.
                StoryboardActivity.start(CartoonTweetActivity.this, text, data2.getData(), styleAdapter.getSelectedStyle(), "小说漫画-制作");
                UmengUtil.useEventMapUserUse(UserManager.userId, "成功", EVENT_NAME);
            }

            @Override
            public void onFailed(String msg) {
                dismissDialog();
                showToast(msg);
                // Failure analytics record "-1", the user id, the server message and the event
                // name.
                UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, EVENT_NAME);
            }

            @Override
            public void onFailed(String msg, List<String> illegal) {
                dismissDialog();
                // With a null or empty list, only the dialog is dismissed and no message is shown.
                if (illegal != null && !illegal.isEmpty()) {
                    try {
                        // Shows only the first sensitive word, then passes the whole list with the
                        // editor and its text to Utils.illegalMessageCode; any exception is caught
                        // and printed so the screen keeps running.
                        showToast("敏感词：" + illegal.get(0));
                        Utils.illegalMessageCode(illegal, getBinding().etContent, getBinding().etContent.getText().toString());
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + illegal.get(0), EVENT_NAME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    private void refreshSubtitleInfo() {
        int fontSize = CommonSetting.instance().getSrtSize();
        boolean isOpenSrt = CommonSetting.instance().getIsSrt();
        // For example, a stored size of 40 with subtitles on shows "40px"; with subtitles off it
        // shows "关".
        getBinding().tvSubtitle.setText(isOpenSrt ? fontSize + "px" : "关");
        // Looks up the cached ratio option at the stored position and casts it to TextBean to get
        // its title.
        String ratioTitle = ((TextBean) DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition())).title;
        getBinding().tvVideoRatio.setText(ratioTitle);
    }

    private void bindClickListeners() {
        getBinding().ivClear.setOnClickListener(this::onClearTextClick);
        getBinding().tvAiCopy.setOnClickListener(this::onAiCopyClick);
        getBinding().layoutDubbing.setOnClickListener(this::onDubbingClick);

        // Registers the dialog with this activity before the background row can open it.
        VideoSettingBgDialog.INSTANCE.register(this);
        getBinding().layoutBackground.setOnClickListener(v -> {
            VideoSettingBgDialog.INSTANCE.showSettingBgDialog();
        });

        getBinding().layoutBgm.setOnClickListener(this::onSelectBgmClick);
        getBinding().layoutVideoSetting.setOnClickListener(this::onVideoSettingClick);
        getBinding().tvNext.setOnClickListener(this::onNextClick);
    }

    private void onSelectBgmClick(View v) {
        Intent intent = new Intent(this, SelectBgmActivity.class);
        startActivity(intent);
    }

    private void onVideoSettingClick(View v) {
        Intent intent = new Intent(this, VideoSettingActivity.class);
        startActivity(intent);
    }

    private void onClearTextClick(View v) {
        getBinding().etContent.setText("");
    }

    private void onNextClick(View v) {
        String content = getBinding().etContent.getText().toString();
        // Empty text stops here with a prompt and no sheet is shown.
        if (StringUtil.isEmpty(content)) {
            showToast("请输入文案");
            return;
        }

        // The sheet's callbacks split the flow: onShow starts storyboard generation with the
        // captured text, while onDismiss opens AI copy generation, whose result comes back through
        // activityLauncher.
        Utils.showInputTextTip(this, TAG, content, new SheetCallback() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(CartoonTweetActivity.this, AICopyGenerationActivity.class);
                activityLauncher.launch(intent);
            }

            @Override
            public void onShow() {
                generateStoryboard(content);
            }
        });
    }

    private void onAiCopyClick(View v) {
        Intent intent = new Intent(this, AICopyGenerationActivity.class);
        activityLauncher.launch(intent);
    }

    /**
     * Target of the "textChange" bus event; the change also updates the counter through the
     * TextWatcher.
     */
    private void setCopyText(String text) {
        getBinding().etContent.setText(text);
    }

    private void onDubbingClick(View v) {
        Intent intent = new Intent(this, SelectDubbingActivity.class);
        startActivity(intent);
    }

    /**
     * 更新字数统计显示
     */
    private void updateWordCount() {
        // Returns without touching the views when the binding is not available.
        if (getBinding() == null) {
            return;
        }
        String text = getBinding().etContent.getText().toString();
        // Counts UTF-16 characters, so "你好" gives 2 and shows "2/max".
        int currentCount = text.length();
        getBinding().tvWordCount.setText(currentCount + "/" + maxTextLength);
    }

    /**
     * Dispatches on the event title and runs on the main thread; titles that match none of the
     * branches are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData data) {
        String tag = data.title;
        if ("anchor".equals(tag)) {
            // 头像
            refreshAnchor();
        } else if ("music".equals(tag)){
            // 音乐
            refreshBgmName();
        } else if ("srt".equals(tag)){
            // 字幕
            refreshSubtitleInfo();
        } else if ("textChange".equals(tag)) {
            // 文案
            String tag2 = data.getTag();
            setCopyText(tag2);
        } else if ("VIDEO_BACKDROP".equals(tag)) {
            onBackdropRefresh();
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshAnchor() {
        // 更新默认形象
        AnchorDetailWrapper currentAnchor = AnchorManager.getInstance().getCurrentAnchor();
        Logger2.debug("currentAnchor:" + JsonUtils.INSTANCE.toJson(currentAnchor));
        // Every link in the chain is null-checked before the name is read; if any link is null,
        // the label and language keep their old values.
        if (currentAnchor != null && currentAnchor.getAnchorDetail() != null && currentAnchor.getAnchorDetail().getAnchor() != null) {
            String anchorName = currentAnchor.getAnchorDetail().getAnchor().getName();
            // Looks the anchor up again by name and takes the displayed name and the language from
            // the result.
            AnchorDetailWrapper anchor = AnchorManager.getInstance().findAnchorByName(anchorName);
            getBinding().tvAnchorName.setText(anchor.getAnchorDetail().getAnchor().getName());
            // 更新语言
            String lg = anchor.getAnchorDetail().getAnchor().getLg();
            // Stores the anchor's language as the anchor type in the shared settings.
            CommonSetting.instance().setAnchorType(lg);
        }
    }

    private void scrollToSelectedStyle() {
        // Needs both the style list and a selected example; otherwise it waits for the other load
        // callback to call it again.
        if (styleAdapter == null || selectedExample == null) {
            return;
        }
        // Maps the example's style id to its adapter position.
        int selectedIndex = styleAdapter.getPositionByStyleId(selectedExample.getStyle_id());
        // 通过post确保RecyclerView已经加载完成
        getBinding().rvStyle.post(new Runnable() {
            @Override
            public void run() {
                // Half the list width minus the first child's height (0 when there are no
                // children), then halved; for example, width 1000 and child height 200 give (500 -
                // 200) / 2 = 150 px from the start.
                int offset = getBinding().rvStyle.getMeasuredWidth() / 2 - (getBinding().rvStyle.getChildCount() > 0 ? getBinding().rvStyle.getChildAt(0).getHeight() : 0);
                offset /= 2;
                layoutManager.scrollToPositionWithOffset(selectedIndex, offset);

            }
        });
    }
}
