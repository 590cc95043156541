/*
 * Lets the user write or generate a video script, keeping a live character count against a
 * remotely configured limit and showing the current anchor, background music and subtitle settings
 * read from CommonSetting. Those labels are filled once in initView and refreshed by RxBus
 * "refresh" events for as long as the activity stays registered, up to onDestroy. The create
 * button opens CreaterForUniVideoActivity with the SortInfo of the chosen prompt, and the text it
 * returns replaces the input. Confirm returns the text to the caller under "key", unless the
 * anchor is English and the text contains Chinese.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.AiDataManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.activity.SelectBgmActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
import com.mg.dspsc.aiui.activity.VideoSettingActivity;
import com.mg.dspsc.aiui.activity.main.CreaterForUniVideoActivity;
import com.mg.dspsc.binding.CreateForMarketBinding;
import com.mg.dspsc.event.SessionData;
import logger.util.log.Logger2;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.util.JsonUtil;

import java.io.Serializable;

public class CreateForMarketActivity extends BaseVBActivity<CreateForMarketBinding> {

    /**
     * Read once when the activity is constructed; the same value sets the input's limit and the
     * denominator of the counter label.
     */
    private int maxLength = RemoteConfigManager.getInstance().getMaxTextSize();
    private String promptKey;
    /**
     * Stays null when the "key" extra matches none of the five cases; it is only used later by
     * onCreateClick.
     */
    private String promptCode;
    /**
     * Receives the generated text back from CreaterForUniVideoActivity; openUniVideo launches
     * through it.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        setBackView(getBinding().titleBar.backView);
        getBinding().titleBar.titleText.setText("视频文案");
        // Paired with unregister in onDestroy; onRefresh gets events only between the two.
        RxBus.get().register(this);
        getBinding().charCountText.setText("0/" + maxLength);
        getBinding().scriptInput.setMaxLength(maxLength);
        promptKey=getIntent().getStringExtra("key");
        // Maps the selected category to its prompt id
        switch (promptKey) {
            case "书单带货" : promptCode="11462"; break;
            case "情感语录" : promptCode="11463"; break;
            case "儿童绘本" : promptCode="11464"; break;
            case "知识科普" : promptCode="11465"; break;
            case "励志鸡汤" : promptCode="11466"; break;
        }
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK replaces the input; if no data intent came back, mString
                        // stays null and is set as is.
                        if (result.getResultCode() == RESULT_OK) {
                            Intent intent = result.getData();
                            String mString=null;
                            if(intent!=null){
                                mString = intent.getStringExtra("key");
                            }
                            getBinding().scriptInput.setText(mString);
                        }
                    }
                });
        // Fires for typing and also for programmatic setText (clear button, returned result), so
        // the counter always follows the content.
        getBinding().scriptInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCharCount();
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        // onTextTouch returns false, so the input still receives and handles every touch itself.
        getBinding().scriptInput.setOnTouchListener((v, event) -> onTextTouch(v, event));
        bindClickListeners();
        updateAnchorName();
        updateSrtStatus();
        updateMusicName();
    }

    private void updateCharCount() {
        if (getBinding() == null) return;
        // Counts UTF-16 chars of the whole text, e.g. "你好ab" gives 4, shown as "4/" followed by
        // maxLength.
        int currentCount = getBinding().scriptInput.getText().toString().length();
        getBinding().charCountText.setText(currentCount + "/" + maxLength);
    }

    @SuppressLint("SetTextI18n")
    private void updateAnchorName() {
        AnchorDetailWrapper wrapper = AnchorManager.getInstance().getCurrentAnchor();
        if (wrapper != null && wrapper.getAnchorDetail() != null) {
            if(wrapper.getAnchorDetail().getAnchor()!=null){
                String name = wrapper.getAnchorDetail().getAnchor().getName();
                // Re-resolves the anchor by the current anchor's name and shows the name from that
                // lookup; nothing is shown when the current anchor or its details are null.
                wrapper = AnchorManager.getInstance().findAnchorByName(name);

                getBinding().anchorNameText.setText(wrapper.getAnchorDetail().getAnchor().getName());
            }
        }
    }

    private void updateMusicName() {
        String musicName = CommonSetting.instance().getBackgroundMusicName();
        // Falls back to the placeholder label when no music name is stored or background music is
        // switched off, even if a name is stored.
        if (StringUtil.isEmpty(musicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            musicName = "无";
        }
        getBinding().musicNameText.setText(musicName);
    }

    private void updateSrtStatus() {
        int size = CommonSetting.instance().getSrtSize();
        boolean isSrt = CommonSetting.instance().getIsSrt();

        // With subtitles on and a size of 40 this shows "40px"; otherwise it shows the off label.
        getBinding().srtStatusText.setText(isSrt? size + "px" : "关");
    }

    private void bindClickListeners() {
        getBinding().clearButton.setOnClickListener(this::onClearTextClick);
        getBinding().createButton.setOnClickListener(this::onCreateClick);
        getBinding().dubbingButton.setOnClickListener(this::openSelectDubbing);
        getBinding().bgmButton.setOnClickListener(this::onSelectBgmClick);
        getBinding().videoSettingButton.setOnClickListener(this::openVideoSetting);
        getBinding().confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        String text = getBinding().scriptInput.getText().toString();
        if(StringUtil.isEmpty(text)){
            showToast("请输入文案");
        }else{
            String anchorType = CommonSetting.instance().getAnchorType();
            boolean onlyHasEnglish = Utils.doesNotContainChinese(text);
            // A case-insensitive "en" prefix (e.g. "en_US" or "EN") marks an English anchor; such
            // text must contain no Chinese, or a toast is shown and the screen stays open.
            if(anchorType.toLowerCase().startsWith("en") && !onlyHasEnglish){
                Toaster.show("当前主播为英文主播，无法合成中文");
                return;
            }
            Intent intent = new Intent();
            // Returned under "key", the same extra the result callback above reads from the
            // generating screen.
            intent.putExtra("key", text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Started without awaiting a result; this screen's labels change afterwards only through
     * onRefresh.
     */
    private void openSelectDubbing(View view) {
        Intent intent = new Intent(this, SelectDubbingActivity.class);
        startActivity(intent);
    }

    private void onSelectBgmClick(View view) {
        Intent intent = new Intent(this, SelectBgmActivity.class);
        startActivity(intent);
    }

    private void openVideoSetting(View view) {
        Intent intent = new Intent(this, VideoSettingActivity.class);
        startActivity(intent);
    }

    private void onClearTextClick(View view) {
        getBinding().scriptInput.setText("");
    }

    private void onCreateClick(View view) {
        // Uses the prompt id chosen in initView from the category, with the plate flag off.
        openUniVideo(promptCode,false);
    }

    // Lets the input scroll itself instead of the parent while it can scroll vertically
    private boolean onTextTouch(View v, android.view.MotionEvent event) {
        if (Utils.canVerticalScroll(getBinding().scriptInput)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                // On finger lift the parent may intercept touches again, so later gestures outside
                // the input scroll the page.
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private void openUniVideo(String promptId, boolean isShowPlate) {
        // The SortInfo looked up by prompt id supplies the title, id, creator list and optional
        // examples passed on below.
        SortInfo sortInfo = AiDataManager.getInstance().getSortInfo(promptId);
        Logger2.log("promptId11:" + promptId);
        Logger2.log("sortInfo11:" + JsonUtil.INSTANCE.toJson(sortInfo));

        Intent intent = new Intent();
        intent.setClass(CreateForMarketActivity.this, CreaterForUniVideoActivity.class);
        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        intent.putExtra("isShowPlate", isShowPlate);
        // Cast so the list can go into the intent as a Serializable extra; examples are added only
        // when present.
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);
        if (sortInfo.example != null) {
            intent.putExtra("examples", (Serializable) sortInfo.example);
        }
        UmengUtil.enterEvent("通用视频", sortInfo.title);
        // Launched through resultLauncher, so the text the target returns lands in the callback
        // registered in initView.
        resultLauncher.launch(new Intent((intent)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(SessionData event) {
        // The event's title names which setting changed; any other title is ignored.
        String tag = event.title;
        if ("anchor".equals(tag)) {
            updateAnchorName();
        } else if ("music".equals(tag)) {
            updateMusicName();
        } else if ("srt".equals(tag)) {
            updateSrtStatus();
        }
    }
}
