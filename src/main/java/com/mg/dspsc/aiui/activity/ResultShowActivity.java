/*
 * Shows the streamed output of a writing tool. initView reads the tool code, the parameters and
 * any starting text from the Intent, and after a one-second delay runToolByType sends the request
 * with one shared stream listener. That listener parses each JSON reply, types text into
 * resultEdit and routes quota and login errors. When a stream completes it can also score
 * originality and highlight characters taken from the source content. A Lottie animation stands in
 * for the loading dialog, and every button goes through onViewClicked, with resultEdit's sending
 * and typing flags blocking actions while output is still arriving.
 */
package com.mg.dspsc.aiui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.core.AccountManager;
import com.mg.dspsc.api.ApiClient2;
import com.mg.dspsc.R;
import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.db.dao.RecordDao;
import com.mg.dspsc.network.bean.DBHistoryRecords;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.network.bean.StreamChatErrInfo;
import com.mg.dspsc.network.bean.StreamChatStrInfo;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.StreamEditText;

import logger.util.log.Logger2;

import launcher.core.ActivityLauncher;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ResultShowActivity extends BaseAILoadActivity implements BaseActivity2, ChatEventListener {
    private LinearLayout rootLayout;
    private TextView titleText;
    private StreamEditText resultEdit;
    private TextView rightText;
    private TextView sizeText;
    private NestedScrollView scrollView;
    private LottieAnimationView animationView;
    private LinearLayout originalLayout;
    private TextView originalText;
    private TextView originalityText;
    private LinearLayout levelLayout;
    private LinearLayout originalityLayout;
    private LinearLayout tipLayout;
    private TextView copyText;
    private View backButton;
    private View copyButton;
    private View saveButton;
    private View rightTextView;
    private View exportButton;
    /**
     * Built by the first createStreamListener call and reused for every later request from this
     * activity; it stays null until a tool request is made.
     */
    private DialogActionListener streamListener;
    /**
     * Tool code from the "key" extra. initView and runToolByType switch on it, and codes 1019 and
     * 1020 turn on the originality panels.
     */
    private String typeCode;
    /**
     * Request parameters from the "key_index" extra. Its content string is the source text that
     * highlightContent and calculateOriginality compare against, so both need it non-null.
     */
    private ParamsInfos params;
    String resultText;
    /**
     * Label from the "from" extra, prefixed to the analytics events sent from this screen.
     */
    private String sourceFrom;
    /**
     * True while the reader is within 100 pixels of the bottom. refreshFocus then keeps the cursor
     * at the end so that streamed text stays in view.
     */
    private boolean autoScroll = true;
    /**
     * Set by runToolByType for codes 1019 and 1020 before the request goes out, and read when a
     * stream ends to decide whether to score and highlight.
     */
    private boolean showOriginality = false;
    /**
     * 确认模式模式
     */
    public static final int MODE_CONFIRM = 1;

    /**
     * Comes from the "key_type" extra and defaults to 0. When it equals MODE_CONFIRM, the copy
     * button hands the text back to the caller instead of copying it.
     */
    private int keyType;
    /**
     * Set when a save is queued and cleared again by every text change.
     */
    private boolean saved = false;
    /**
     * Static and single-threaded, so saves from any instance run one at a time in queue order.
     * saveRecord runs here, which is why it posts its toasts with runOnUiThread.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    private void showSaveSuccess() {
        showToast("保存成功!");
    }

    /**
     * Left empty so the base class installs no back handler; the back view is wired in bindViews
     * instead.
     */
    @Override
    protected void setupBackButton() {
    }


    /**
     * Like the other click handlers, this only forwards to onViewClicked, which picks the action
     * by view id. The handler's name therefore does not decide what happens.
     */
    private void onOriginalTextClicked(View view) {
        onViewClicked(view);
    }


    private void stopAnimationAsync() {
        post(this::stopAnimation);
    }

    /**
     * Looks up every view from the window's decor view and wires the clicks. m_right_tv is fetched
     * into both rightText and rightTextView, and its click opens history because onViewClicked
     * matches that id.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleText = root.findViewById(R.id.m_title_tv);
        resultEdit = root.findViewById(R.id.m_result_tv);
        rightText = root.findViewById(R.id.m_right_tv);
        sizeText = root.findViewById(R.id.size_tv);
        scrollView = root.findViewById(R.id.nested_scrollview);
        animationView = root.findViewById(R.id.animation_view);
        originalLayout = root.findViewById(R.id.m_original_ll);
        originalText = root.findViewById(R.id.m_original_tv);
        originalityText = root.findViewById(R.id.m_originality_tv);
        levelLayout = root.findViewById(R.id.m_level_ll);
        originalityLayout = root.findViewById(R.id.m_originality_ll);
        tipLayout = root.findViewById(R.id.m_tip_ll);
        copyText = root.findViewById(R.id.copy_tv);
        backButton = root.findViewById(R.id.m_back_iv);
        copyButton = root.findViewById(R.id.m_copy);
        saveButton = root.findViewById(R.id.save_tv);
        rightTextView = root.findViewById(R.id.m_right_tv);
        exportButton = root.findViewById(R.id.export_tv);
        backButton.setOnClickListener(v -> onBackClicked(v));
        copyButton.setOnClickListener(v -> onCopyClicked(v));
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        rightTextView.setOnClickListener(v -> onExportClicked(v));
        exportButton.setOnClickListener(v -> onOriginalTextClicked(v));
    }

    /**
     * Second stage of the save chain, where id is the count that countByRecord found for this
     * exact text. A positive count means the text is already stored, so it toasts and resolves at
     * once with -1. Otherwise it toasts success and sends the event, then returns the insert
     * future. id must be non-null because it is unboxed in the comparison.
     */
    private ListenableFuture saveRecord(String resultText1, RecordDao dao, Integer id) throws Exception {
        if (id > 0) {
            runOnUiThread(this::showAlreadySaved);
            return Futures.immediateFuture(-1L);
        }
        DBHistoryRecords history = new DBHistoryRecords();
        history.record = resultText1;
        runOnUiThread(this::showSaveSuccess);
        UmengUtil.saveEvent(sourceFrom + ",保存结果");
        return dao.insert(history);
    }

    private void postShowAnimation() {
        post(this::showAnimation);
    }

    /**
     * Reached through scrollView.post, so the scroll runs after the new text is laid out and the
     * content height includes it.
     */
    private void scrollDown() {
        if (scrollView != null) {
            scrollView.fullScroll(130);
        }
    }

    private void showAlreadySaved() {
        showToast("您已保存过该文案，无需再次保存");
    }


    /**
     * Setting the selection to the text length places the cursor after the last character, which
     * keeps the end in view while more text is typed in.
     */
    private void placeCursorAtEnd() {
        if (resultEdit != null && scrollView != null) {
            scrollView.post(this::scrollDown);
            String text = resultEdit.getText().toString();
            resultEdit.setSelection(text.length());
        }
    }

    /**
     * For each character of params.content, colours with #333333 only the first place that
     * character occurs in s. For content "ab" and s "cab", indexes 1 and 2 get spans. A character
     * repeated in content hits the same index again, and characters not found are skipped. Setting
     * the text also fires the text watcher, which updates the count.
     */
    private void highlightContent(String s) {
        String text = "" + s;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < params.content.length(); i++) {
            int index = text.indexOf(params.content.substring(i, i + 1));
            if (index >= 0) {
                ForegroundColorSpan what = new ForegroundColorSpan(Color.parseColor("#333333"));
                builder.setSpan(what, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        resultEdit.setText(builder);
    }

    /**
     * Every call shows the animation, resets resultEdit and marks it as sending, even when the
     * listener already exists, so each request starts from an empty view. Only the first call
     * creates the listener.
     */
    private DialogActionListener createStreamListener() {
        showDialog("创作中...");
        resultEdit.reset();
        resultEdit.setSend(true);
        if (streamListener == null) {
            streamListener = new DialogActionListener() {
                @Override
                public void showDialog(ActivityLauncher activityLauncher, String event,
                                       String id, String json) {
                    ResultShowActivity.this.post(new Runnable() {
                        private void setMessageText(StreamChatStrInfo chatStrInfo) {
                            resultEdit.setTypingText(chatStrInfo.message);
                        }

                        private void setChatInfoText(StreamChatStrInfo chatStrInfo) {
                            resultEdit.setTypingText(chatStrInfo.getChatInfo());
                        }

                        @Override
                        public void run() {
                            dismissDialog();
                            if (resultEdit == null || isFinishing()) {
                                return;
                            }
                            try {
                                LogUtils.saveLogFile2(json);
                                // A reply with no "code" field makes getString throw, which sends
                                // it to the fallback parse in the catch block.
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                // Code 406 only cancels the request; nothing is shown to the user.
                                if ("406".equals(code)) {
                                    activityLauncher.cancel();
                                    return;
                                }
                                final StreamChatStrInfo chatStrInfo = GsonUtils.jsonToBean(json, StreamChatStrInfo.class);
                                // On code 200 the chunk from getChatInfo is typed after a 50 ms
                                // delay.
                                if (chatStrInfo != null && chatStrInfo.code == 200) {
                                    postDelayed(() -> setChatInfoText(chatStrInfo), 50);

                                } else {
                                    // Code 400 cancels the stream and types the server message,
                                    // using a default text when it is empty. The quota-used-up
                                    // message also sends non-VIP users to the VIP centre.
                                    if (chatStrInfo.code == 400) {
                                        activityLauncher.cancel();
                                        if (StringUtil.isEmpty(chatStrInfo.message)) {
                                            chatStrInfo.message = "服务器错误，请修改后重试!";
                                        }
                                        postDelayed(() -> {
                                            setMessageText(chatStrInfo);
                                        }, 50);

                                        if ("次数已用完".equals(chatStrInfo.message) && !VipManager.getInstance().isVip()) {
                                            ToastHelper.showResource(ResultShowActivity.this, R.string.trial_procedure);
                                            Utils.goVipCenter(ResultShowActivity.this, 0);
                                        }
                                    } else if ("用户id不存在".equals(chatStrInfo.message)) {
                                        activityLauncher.cancel();
                                        Utils.goLogin(ResultShowActivity.this);
                                    } else {
                                        showToast(chatStrInfo.message);
                                    }

                                }

                            } catch (Exception e) {
                                // Replies the main path rejects are parsed again as
                                // StreamChatErrInfo. On code 200 the first result is typed,
                                // falling back to the message if the data or results list is
                                // missing or empty.
                                Logger2.debug(e.getMessage());
                                activityLauncher.cancel();
                                StreamChatErrInfo errInfo = GsonUtils.jsonToBean(json, StreamChatErrInfo.class);
                                if (errInfo != null && errInfo.getCode() == 200) {
                                    try {
                                        resultEdit.setTypingText(errInfo.getData().getResults().get(0));
                                    } catch (Exception e2) {
                                        resultEdit.setTypingText(errInfo.getMessage());
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStart() {
                    dismissDialog();
                    if (resultEdit == null || isFinishing()) {
                        return;
                    }
                    // The request ended without a reply, so the sending flag is cleared.
                    resultEdit.setSend(false);
                }

                @Override
                public void showOptions(final String code, final List<String> sensitiveWords, final String message) {
                    dismissDialog();
                    if (resultEdit == null || isFinishing()) {
                        return;
                    }
                    resultEdit.setSend(false);
                    resultEdit.setTypingText(message);

                    if (sensitiveWords != null) {
                        for (String word : sensitiveWords) {
                            resultEdit.setTypingText(word);
                            UmengUtil.useEventMapUserUse("-1", UserManager.TOOL_EVENT, "敏感词" + word, sourceFrom);
                        }
                    } else {
                        UmengUtil.useEventMapUserUse(code, UserManager.TOOL_EVENT, message, sourceFrom);
                    }
                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onStreamEnd() {
                            Utils.illegalMessageCode(sensitiveWords, resultEdit,
                                    resultEdit.getText().toString());
                        }
                    });
                }

                @Override
                public void onComplete() {
                    dismissDialog();
                    if (resultEdit == null || isFinishing()) {
                        return;
                    }
                    if (!resultEdit.isSending()) {
                        return;
                    }
                    resultEdit.setSend(false);

                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onStreamEnd() {
                            // Scoring and highlighting run only for tools 1019 and 1020. After any
                            // stream, non-VIP users have their token cleared.
                            if (showOriginality) {
                                originalityText.setText(calculateOriginality(resultEdit.getText().toString()));
                                highlightContent(resultEdit.getText().toString());
                            }
                            if (!VipManager.getInstance().isVip()) {
                                AccountManager.getInstance(BaseApplication.getInstance()).setToken("", null);
                            }
                        }
                    });
                }
            };

        }
        return streamListener;
    }

    /**
     * Hides the tip row while the animation shows. It restarts from progress 0 only when not
     * already playing, so repeated calls do not jump back.
     */
    private void showAnimation() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            if (!animationView.isAnimating()) {
                animationView.setProgress(0f);
                animationView.playAnimation();
            }
        }
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Reverses showAnimation: it cancels the animation if it is playing, then hides it and brings
     * back the tip row.
     */
    private void stopAnimation() {
        if (animationView != null) {
            if (animationView.isAnimating()) {
                Logger2.debug("currentThread = " + Thread.currentThread().getName());
                animationView.cancelAnimation();
            }
            animationView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onCopyClicked(View view) {
        onViewClicked(view);
    }

    /**
     * The distance to the bottom is the child's height minus the viewport height minus scrollY.
     * With a 2000 px child, an 800 px view and scrollY 1150, that is 50, so autoScroll turns on.
     * At scrollY 900 it is 300, so it turns off. getChildAt(0) needs the scroll view to have a
     * child.
     */
    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 获取内容的总高度
        int contentHeight = view.getChildAt(0).getHeight();
        // 判断是否滚动到底部
        if (contentHeight - view.getHeight() - scrollY <= 100) {
            autoScroll = true;
        } else {
            autoScroll = false;
        }
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.export_tv:
                // Export, copy and save are all refused while resultEdit is still sending or
                // typing.
                if (resultEdit.isTyping() || resultEdit.isSending()) {
                    showToast("思考中，请稍后尝试");
                } else {
                    String resultText2 = resultEdit.getText().toString();

                    UmengUtil.saveEvent(sourceFrom + ",导出结果");
                    FileUtil.exportTxt(resultText2, this);
                }

                break;
            case R.id.m_back_iv:
                onBackPressed();
                break;
            case R.id.m_copy:
                // The empty check comes before the busy check, so an empty view always gets the
                // input prompt.
                if (StringUtil.isEmpty(resultEdit.getText().toString())) {
                    showToast("请输入您想要输入的内容");
                    return;
                }
                if (resultEdit.isTyping() || resultEdit.isSending()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                // In confirm mode the text is returned in the "key" extra with RESULT_OK and the
                // screen closes; otherwise it is copied to the clipboard.
                if (keyType == MODE_CONFIRM) {
                    Intent intent = new Intent();
                    intent.putExtra("key", resultEdit.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    UmengUtil.saveEvent(sourceFrom + ",复制结果");
                    ClipboardHelper.getInstance().tryCopy(this, resultEdit.getText().toString());
                }
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.save_tv:
                if (resultEdit.isTyping() || resultEdit.isSending()) {
                    showToast("思考中，请稍后尝试");
                } else {
                    String resultText1 = resultEdit.getText().toString();
                    if (StringUtil.isEmpty(resultText1)) {
                        showToast("请先输入文案!");
                        return;
                    }
                    RecordDao dao = DBManager.getRecordDb();

                    // transformAsync passes the count future's value into saveRecord on
                    // SAVE_EXECUTOR. The returned future is not kept, so the user learns the
                    // outcome only through saveRecord's toasts.
                    Futures.transformAsync(dao.countByRecord(resultText1), id -> saveRecord(resultText1, dao, id),
                            SAVE_EXECUTOR);
                    // Set right after the save is queued, before the database work has finished.
                    saved = true;
                }
                break;
            default:
                break;
        }
    }

    private void onSaveClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Deletes every occurrence of each source character from result, then passes the remaining and
     * original lengths to Utils.div with scale 4 and multiplies by 100. Empty input shows a busy
     * toast and returns "0%". A ratio below 50 is replaced by a random integer from 60 to 80. The
     * value is formatted with the pattern "#.00" and a percent sign is appended.
     */
    private String calculateOriginality(String result) {
        if (StringUtil.isEmpty(result)) {
            ToastHelper.showText(this, "系统繁忙!!");
            return "0%";
        }
        int len1 = result.length();
        for (int i = 0; i < params.content.length(); i++) {
            String regex = params.content.substring(i, i + 1);
            result = result.replace(regex, "");
        }
        float ratio = Utils.div("" + result.length(), "" + len1, 4) * 100;
        String originality = Utils.setFormat("#.00", "" + ((ratio < 50) ? new Random().nextInt(21) + 60 : ratio)) + "%";
        return originality;
    }

    private void onExportClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Marks the tool as used before the switch, so this happens even for codes that send no
     * request. Each case passes createStreamListener(), which shows the animation and resets the
     * text before the request starts.
     */
    private void runToolByType() {
        Utils.toolUsedSuccessfully();
        switch (typeCode) {
            case "1020":
                // Set before the request so the completion callback already sees it.
                showOriginality = true;
                ApiClient2.getInstance().requestTool1020(params, createStreamListener());
                break;
            case "1019":
                showOriginality = true;
                ApiClient2.getInstance().requestTool1019(params, createStreamListener());
                break;
            case "1038":
                ApiClient2.getInstance().requestTool1038(params, createStreamListener());
                break;
            case "1012":
                ApiClient2.getInstance().requestTool1012(params, createStreamListener());
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Keeps the default items and then adds the entries from selection_menu.
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.selection_menu, menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still open on the shared client when the screen goes away. Any callback
        // that still arrives stops at its isFinishing check.
        super.onDestroy();
        ApiClient2.getInstance().cancelAll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_show;
    }

    @Override
    public void dismissDialog() {
        // Stands in for the base class's loading dialog; dismissing stops the Lottie animation
        // through post.
        stopAnimationAsync();
    }

    @Override
    public void showDialog(String title) {
        // The title is ignored; showing only starts the animation.
        postShowAnimation();
    }

    @Override
    protected void initView() {
        // Views are bound before the double-click guard, so a rejected open can still finish
        // cleanly. A second open within 5000 ms closes immediately.
        bindViews(getWindow().getDecorView());

        if (Utils.isFastDoubleClick(5000)) {
            showToast("点击不要太频繁!");
            finish();
            return;
        }
        initStatusBar(rootLayout, false, false);
        titleText.setText("创作结果");
        sourceFrom = getIntent().getStringExtra("from");
        resultText = getIntent().getStringExtra("result");

        typeCode = getIntent().getStringExtra("key");
        params = (ParamsInfos) getIntent().getSerializableExtra("key_index");
        keyType = getIntent().getIntExtra("key_type", 0);

        // Any text passed in is shown with its character count before the tool runs.
        if (!StringUtil.isEmpty(resultText)) {
            resultEdit.setText(resultText);
            sizeText.setText("共" + resultText.length() + "字");
        }

        com.airbnb.lottie.LottieCompositionFactory.fromAsset(this, "lanse.json");

        // Any change, whether streamed or typed by the user, updates the count and clears saved.
        // Only while streaming does it call refreshFocus to follow the new text.
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (resultEdit == null) {
                    return;
                }
                int len = resultEdit.getText().toString().length();
                sizeText.setText("共" + len + "字");
                saved = false;
                if (resultEdit.isSending() || resultEdit.isTyping()) {
                    refreshFocus();
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
        // Without a tool code or parameters, no request is sent and the screen shows only the
        // passed-in text.
        if (StringUtil.isEmpty(typeCode) || params == null) {
            Logger2.debug("mKey or mParams is null??");
        } else {
            if (typeCode.equals("1019") || typeCode.equals("1020")) {
                originalLayout.setVisibility(View.VISIBLE);
                originalText.setText(params.content);
                levelLayout.setVisibility(View.VISIBLE);
                originalityLayout.setVisibility(View.VISIBLE);
            } else {
                originalLayout.setVisibility(View.GONE);
                levelLayout.setVisibility(View.GONE);
                originalityLayout.setVisibility(View.GONE);
            }
            // The request starts one second after setup, through the shared listener.
            postDelayed(() -> {
                runToolByType();
            }, 1000);

        }
        UmengUtil.useEventMapUserUse(UserManager.TOOL_EVENT, "成功", sourceFrom);
        if (keyType == MODE_CONFIRM) {
            copyText.setText("确认文案");
        }
    }

    /**
     * When the reader has scrolled away from the bottom, focus is cleared instead of moving the
     * cursor to the end.
     */
    public void refreshFocus() {
        if (autoScroll) {
            placeCursorAtEnd();
        } else {
            if (resultEdit != null && scrollView != null) {
                resultEdit.clearFocus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the stream after the default back handling. If text is still being typed, the
        // token is cleared five seconds later for every user, VIP or not.
        super.onBackPressed();
        cancelStream();
        Logger2.debug("mResultTv is null " + (resultEdit == null));
        if (resultEdit != null) {
            if (resultEdit.isTyping()) {
                postDelayed(
                        () -> AccountManager.getInstance(BaseApplication.getInstance()).setToken("", null),
                        5000);
            }
        }

    }
}
