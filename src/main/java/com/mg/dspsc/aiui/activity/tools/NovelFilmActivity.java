/*
 * A screen that takes a block of text, turns it into a storyboard through the server, and opens
 * the next editing screen. The intent extra "key" sets `mode`, and `mode` decides the title,
 * whether painting settings are shown, the empty-input toast, the analytics name and which
 * storyboard screen opens. Summary labels for dubbing, music, ratio/subtitles and painting are
 * read from shared singletons (`CommonSetting`, `AnchorManager`, `DataManager`). They are first
 * read in `initView`, then redrawn each time an RxBus "refresh" event arrives; the settings
 * screens opened from here are expected to post those events. The activity registers with RxBus in
 * `initView` and unregisters in `onDestroy`.
 */
package com.mg.dspsc.aiui.activity.tools;

import com.mg.dspsc.callback.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.google.gson.reflect.TypeToken;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.PaintingSettingActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.network.bean.BaseNetListBean2;
import com.mg.dspsc.network.bean.StoryboardBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.widget.ChineseNumberEditText;

import java.util.HashMap;
import java.util.List;

import logger.util.log.Logger2;

public class NovelFilmActivity extends BaseActivity {
    /**
     * Analytics event names for the two modes; every success and failure report in
     * `generateStoryboard` picks one by `mode`.
     */
    private final String novelStoryboardName = "小说推文-分镜";
    private final String emojiStoryboardName = "表情包-分镜";
    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView aiTextView;
    private TextView inputTextView;
    private ChineseNumberEditText inputEditText;
    private RelativeLayout inputMenuLayout;
    private TextView textCountText;
    private LinearLayout selectDubbingLayout;
    private LinearLayout bgmLayout;
    private LinearLayout audioSettingsLayout;
    private LinearLayout paintSettingsLayout;
    private LinearLayout menuLayout;
    private TextView oneClickText;
    private TextView editText;
    private TextView dubbingText;
    private TextView musicText;
    private TextView srtText;
    private TextView paintSettingsText;
    private View editView;
    private View linkDropView;
    private View audioDropView;
    /**
     * 0 selects the novel flow, and any other value selects the emoji flow; it is set from the
     * "key" extra in `initView` before any click can reach `submitText`.
     */
    private int mode = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novel_film;
    }

    /**
     * Looks up all widgets under the given root and sends every listener to `onViewClicked`, which
     * dispatches on view id. `editView` and `editText` both resolve `R.id.tv_edit`: the label is
     * set through one and the click is handled through the other.
     */
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleText = (TextView) view.findViewById(R.id.m_title_tv);
        aiTextView = (TextView) view.findViewById(R.id.tv_ai_text);
        inputTextView = (TextView) view.findViewById(R.id.tv_input_text);
        inputEditText = (ChineseNumberEditText) view.findViewById(R.id.et);
        inputMenuLayout = (RelativeLayout) view.findViewById(R.id.rl_intput_menu);
        textCountText = (TextView) view.findViewById(R.id.tv_text_num);
        selectDubbingLayout = (LinearLayout) view.findViewById(R.id.select_dubbing_ll);
        bgmLayout = (LinearLayout) view.findViewById(R.id.bgm_ll);
        audioSettingsLayout = (LinearLayout) view.findViewById(R.id.audio_settings_ll);
        paintSettingsLayout = (LinearLayout) view.findViewById(R.id.paint_settings_ll);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        oneClickText = (TextView) view.findViewById(R.id.tv_one_click);
        editText = (TextView) view.findViewById(R.id.tv_edit);
        dubbingText = (TextView) view.findViewById(R.id.dubbing_tv);
        musicText = (TextView) view.findViewById(R.id.music_tv);
        srtText = (TextView) view.findViewById(R.id.srt_tv);
        paintSettingsText = (TextView) view.findViewById(R.id.paint_settings_tv);
        editView = view.findViewById(R.id.tv_edit);
        linkDropView = view.findViewById(R.id.tv_link_drop);
        audioDropView = view.findViewById(R.id.tv_audio_drop);
        editView.setOnClickListener(v -> onViewClicked(v));
        selectDubbingLayout.setOnClickListener(v -> onViewClicked(v));
        linkDropView.setOnClickListener(v -> onViewClicked(v));
        audioDropView.setOnClickListener(v -> onViewClicked(v));
        bgmLayout.setOnClickListener(v -> onViewClicked(v));
        audioSettingsLayout.setOnClickListener(v -> onViewClicked(v));
        paintSettingsLayout.setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    protected void initView() {
        // Views must be bound before anything below touches the fields; the decor view serves as
        // the search root.
        bindViews(getWindow().getDecorView());
        // Needed so `onRefresh` receives events; it is paired with the unregister in `onDestroy`.
        RxBus.get().register(this);
        initStatusBar(rootLayout, false, false);
        mode = getIntent().getIntExtra("key", 0);
        if (0 == mode) { // 小说推文
            titleText.setText("小说推文");
            paintSettingsLayout.setVisibility(View.VISIBLE);
        } else { // 表情包推文
            titleText.setText("表情包推文");
            paintSettingsLayout.setVisibility(View.GONE);
        }
        // This screen shows only the input menu and a "next" button: the bottom menu and the
        // one-click button are hidden, and the edit button is relabelled.
        menuLayout.setVisibility(View.GONE);
        inputMenuLayout.setVisibility(View.VISIBLE);
        inputEditText.setHint(getString(R.string.string_input_hint));
        // The remote limit is read here and again in the counter below, so both use the same
        // maximum.
        inputEditText.setMaxLength(RemoteConfigManager.getInstance().getMaxTextSize());
        oneClickText.setVisibility(View.GONE);
        editText.setText("下一步");
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable editable) {
                // Renders "typed/max", e.g. 120 characters against a limit of 5000 shows
                // "120/5000". The counter is only written here, so it first changes on the first
                // edit.
                textCountText.setText(String.format("%d/%d", inputEditText.getText().toString().length(), RemoteConfigManager.getInstance().getMaxTextSize()));
            }
        });
        // Fills every summary label from the stored settings; the same methods rerun from
        // `onRefresh`.
        refreshAnchorInfo();
        refreshMusicInfo();
        refreshSrtInfo();
        refreshPaintSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Runs on the main thread for events tagged "refresh". The event title chooses which label to
     * redraw, and any other title does nothing; "textChange" replaces the input with the event's
     * tag text.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag(value = "refresh")})
    public void onRefresh(SessionData sessionData) {
        String title = sessionData.title;
        Logger2.log("onRefresh: " + title);
        if (title.equals("anchor")) {
            refreshAnchorInfo();
        } else if (title.equals("music")) {
            refreshMusicInfo();
        } else if (title.equals("srt")) {
            refreshSrtInfo();
        } else if (title.equals("textChange")) {
            setInputText(sessionData.getTag());
        } else if (title.equals("PaintingSettings")) {
            refreshPaintSettings();
        }
    }

    /**
     * Returns without changes unless the current anchor, its detail and its anchor are all
     * present. Otherwise it finds the anchor again by name, shows "name | 语速：speed", and stores
     * that anchor's `lg` as the anchor type in `CommonSetting`.
     */
    private void refreshAnchorInfo() {
        AnchorDetailWrapper wrapper = AnchorManager.getInstance().getCurrentAnchor();
        if (null == wrapper || null == wrapper.getAnchorDetail() || null == wrapper.getAnchorDetail().getAnchor()) {
            return;
        }
        String anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
        // The label and the stored type come from this by-name lookup, not from `wrapper`.
        AnchorDetailWrapper anchorDetailWrapper = AnchorManager.getInstance().findAnchorByName(anchorName);
        dubbingText.setText(String.format("%s | 语速：%s", anchorDetailWrapper.getAnchorDetail().getAnchor().getName(), AnchorManager.getInstance().getAnchorSpeed()));
        String lg = anchorDetailWrapper.getAnchorDetail().getAnchor().getLg();
        CommonSetting.instance().setAnchorType(lg);
    }

    private void refreshMusicInfo() {
        String bgdMusicName = CommonSetting.instance().getBackgroundMusicName();
        // Shows "无" when no music name is stored or background music is switched off, even if a
        // name exists.
        if (StringUtil.isEmpty(bgdMusicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            bgdMusicName = "无";
        }
        // For example, with music named "A" at volume 50 the label reads "A | 音量：50".
        musicText.setText(String.format("%s | 音量：%s", bgdMusicName, CommonSetting.instance().getBackgroundMusicVolume()));
    }

    private void refreshSrtInfo() {
        String isOpen = CommonSetting.instance().getIsSrt() ? "开" : "关";
        List<TextBean> list = DataManager.getInstance().getCachedRatioOptions();
        // The stored ratio position indexes into the cached ratio options, and that option's title
        // forms the first half of the label; subtitles show as 开 or 关.
        String videoRatio = list.get(CommonSetting.instance().getVideoRadioPosition()).title;
        srtText.setText(String.format("%s | 字幕：%s", videoRatio, isOpen));
    }

    private void refreshPaintSettings() {
        // The label reflects the local-upload flag only; it is redrawn on the "PaintingSettings"
        // refresh event.
        if (CommonSetting.instance().getIsPaintingSettingsLocal()) {
            paintSettingsText.setText("本地上传");
        } else {
            paintSettingsText.setText("通用｜AI绘画");
        }
    }

    /**
     * Routes clicks by view id. Both drop buttons open `ExtractCopyActivity`, with key 0 for the
     * link button and 1 for the audio button. The settings buttons open their own screens, and
     * changes made there come back through `onRefresh`.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                submitText();
                break;
            case R.id.tv_link_drop:
                openExtractCopy(0);
                break;
            case R.id.tv_audio_drop:
                openExtractCopy(1);
                break;
            case R.id.select_dubbing_ll:
                SelectDubbingActivity.start(this);
                break;
            case R.id.bgm_ll:
                SelectBgmActivity.start(this, 0);
                break;
            case R.id.audio_settings_ll:
                VideoSettingActivity.start(this);
                break;
            case R.id.paint_settings_ll:
                PaintingSettingActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void setInputText(String text) {
        inputEditText.setText(text);
    }

    /**
     * Both modes send the same request; only the toast shown for empty input differs.
     */
    private void submitText() {
        String textStr = inputEditText.getText().toString();
        if (0 == mode) {
            if (StringUtil.isEmpty(textStr)) {
                showToast("请输入小说内容");
            } else {
                generateStoryboard(textStr);
            }

        } else {
            if (StringUtil.isEmpty(textStr)) {
                showToast("请输入被分镜内容");
            } else {
                generateStoryboard(textStr);
            }
        }

    }

 
    /**
     * The key passes through unchanged as the "key" extra of `ExtractCopyActivity`.
     */
    private void openExtractCopy(int key) {
        Intent intent = new Intent(NovelFilmActivity.this, ExtractCopyActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    private void generateStoryboard(final String text) {
        // A running export blocks a new storyboard request; nothing is sent and no dialog is
        // shown.
        if (ExportManager.getInstance().isRunning()) {
            Toaster.show("已有正在执行的任务");
            return;
        }
        showDialog("分镜中...");
        // Request "1034" is posted with type "1" and the raw input text for both modes.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "1");
        paramsMap.put("text", text);
        ApiClient.request(this, "1034", paramsMap,
                new ResponseListener() {
                    @Override
                    public void onFailed(String msg) {
                        // Every callback dismisses the progress dialog first, so it closes on
                        // success and on both failure paths.
                        dismissDialog();
                        showToast(msg);
                        if (mode == 0) {
                            // Failures use the four-argument overload with "-1" first and the
                            // message as detail; successes use the three-argument one.
                            UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, msg, novelStoryboardName);
                        } else {
                            UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, msg, emojiStoryboardName);
                        }
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        dismissDialog();
                        // Parses the body as a `BaseNetListBean2` of `StoryboardBean`; its
                        // `getData()` list is what the next screen receives.
                        BaseNetListBean2<StoryboardBean> data = GsonUtils.buildGson().fromJson(responseStr, new TypeToken<BaseNetListBean2<StoryboardBean>>() {
                        }.getType());
                        if (mode == 0) {
                            // The novel screen also receives the original text, with null for its
                            // last two arguments; the emoji screen receives only the list.
                            StoryboardActivity.start(NovelFilmActivity.this, text, data.getData(), null, null);
                            String behaviorLabel = "成功";
                            UmengUtil.useEventMapUserUse(UserManager.USER_ID, behaviorLabel, novelStoryboardName);
                        } else {
                            EmojiStoryBoardActivity.start(NovelFilmActivity.this, data.getData());
                            String behaviorLabel = "成功";
                            UmengUtil.useEventMapUserUse(UserManager.USER_ID, behaviorLabel, emojiStoryboardName);
                        }
                    }

                    @Override
                    public void onFailed(String responseStr, List<String> sensitiveWordList) {
                        dismissDialog();
                        try {
                            showToast("敏感词：" + sensitiveWordList.get(0));
                            if (mode == 0) {
                                UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, "敏感词" + sensitiveWordList.get(0), novelStoryboardName);
                            } else {
                                UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, "敏感词" + sensitiveWordList.get(0), emojiStoryboardName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
