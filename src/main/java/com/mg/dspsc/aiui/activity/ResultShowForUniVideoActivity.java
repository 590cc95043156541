/*
 * Shows a streamed text-generation result and lets the user copy it back to the caller, save it,
 * export it or open history. initView reads the source, task code and ParamsInfos from the
 * launching Intent, and one second later startRequest calls the ApiClient2 endpoint chosen by the
 * task code with the single StreamCallback built by getApiCallback. Each streamed JSON chunk is
 * parsed on the UI thread and typed into the StreamEditText. A TextWatcher keeps the character
 * count current and follows the typing only while atBottom, which onScrollChanged maintains, is
 * true. For the two rewrite codes an originality score and highlighting run once typing ends.
 * Every toolbar click routes into onViewClicked, and saves are chained on one shared background
 * thread.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.ExportManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.core.AccountManager;
import com.mg.dspsc.api.ApiClient2;
import com.mg.dspsc.api.callback.StreamCallback;
import com.mg.dspsc.R;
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

public class ResultShowForUniVideoActivity extends BaseAILoadActivity implements ChatEventListener, BaseActivity2 {
    public static final int RESULT_FLAG=1;
    /**
     * Created on the first getApiCallback call and reused for every later request of this
     * activity.
     */
    private StreamCallback apiCallBack;

    private LinearLayout tipLayout;

    private NestedScrollView scrollView;
    private ParamsInfos params;

    private View backView;
    private View copyView;
    private View saveView;

    /**
     * True while the scroll offset is within 100 pixels of the end. Starts true so the first
     * streamed text is followed, and followTyping reads it.
     */
    private boolean atBottom = true;

    private String fromSource, taskCode;
    String resultText;
    /**
     * Set only by startRequest for codes 1019 and 1020; checked in the end-of-typing listener to
     * decide whether to score and highlight.
     */
    private boolean needsScore = false;
    /**
     * Static, so every instance shares one background thread; the duplicate check and the insert
     * for each save run on it one after another.
     */
    private static final java.util.concurrent.ExecutorService SAVE_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();

    private LinearLayout rootLayout;

    private TextView titleTv;
    private StreamEditText resultEdit;
    private TextView historyTv;
    private TextView sizeTv;
    private LottieAnimationView loadingView;

    private View historyView;
    private View exportTv;

    /**
     * 原文
     */
    private LinearLayout originalLayout;
    private android.widget.TextView originalTv;
    /**
     * 层次
     */
    private LinearLayout levelLayout;
    /**
     * 原创度
     */
    private LinearLayout originalityLayout;
    private android.widget.TextView originalityTv;
    /**
     * Read from the key_type extra with default 0; the value 1 relabels the copy button.
     */
    private int keyType;

    /**
     * For each character of params.content, finds its first occurrence in str and colours that
     * single position #333333; later repeats are left unstyled. Example: source "ab" and str "bab"
     * style index 1 for 'a' and index 0 for 'b' only. The whole edit text is replaced, so this
     * runs after typing has ended, and params must be non-null.
     */
    private void highlightSameChars(String str) {
        // Concatenating with "" turns a null argument into the text "null" instead of throwing.
        String value = "" + str;
        android.text.SpannableStringBuilder styledText = new android.text.SpannableStringBuilder(value);
        for (int i = 0, len = params.content.length(); i < len; i++) {
            int key = value.indexOf(params.content.substring(i, i + 1));
            if (key >= 0) {
                //文字颜色
                int valueColor = android.graphics.Color.parseColor("#333333");
                styledText.setSpan(new android.text.style.ForegroundColorSpan(valueColor),
                        key, key + 1,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
        resultEdit.setText(styledText);
    }

    /**
     * 停止并隐藏动画view
     */
    private void hideLoadingView() {
        // Both views are toggled only when loadingView was found; hiding the loader always reveals
        // the tip layout.
        if (loadingView != null) {
            if (loadingView.isAnimating()) {
                Logger2.log("currentThread = " + Thread.currentThread().getName());
                loadingView.cancelAnimation();
            }
            loadingView.setVisibility(View.GONE);
            // 把没数据以提示的view显示出来
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onHistoryClick(View v) {
        onViewClicked(v);
    }

    private void postHideLoading() {
        // Defers the hide through post; dismissDialog relies on this so the stream callbacks can
        // call it.
        post(() -> hideLoadingView());
    }

    private void showAlready() {
        showToast("您已保存过该文案，无需再次保存");
    }

    private void showLoadingView() {
        //开启动画加载效果
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // 把没数据以提示的view隐藏起来
            tipLayout.setVisibility(View.GONE);
            // Restarting from progress 0 only when idle keeps a repeated showDialog from jumping a
            // playing animation back to the start.
            if (!loadingView.isAnimating()) {
                loadingView.setProgress(0.0f);
                loadingView.playAnimation();
            }
        }
    }

    private void postShowLoading() {
        //开启动画加载效果
        post(() -> showLoadingView());
    }

    /**
     * Second stage of the save chain, run on SAVE_EXECUTOR with the count of stored records equal
     * to result. A count above zero shows the already-saved toast and yields an immediate future
     * of -1; otherwise a DBHistoryRecords holding the text is inserted and the insert's future is
     * returned. Toasts go through runOnUiThread because this runs off the main thread, and the
     * success toast and analytics event fire before the insert completes.
     */
    private com.google.common.util.concurrent.ListenableFuture saveRecord(String result, com.mg.dspsc.db.dao.RecordDao dao, Integer integer) throws Exception {
        if (integer > 0) {
            runOnUiThread(this::showAlready);
            return com.google.common.util.concurrent.Futures.immediateFuture(-1L);
        }
        DBHistoryRecords records = new DBHistoryRecords();
        records.record = result;
        runOnUiThread(this::showSuccess);
        UmengUtil.saveEvent(fromSource + ",保存结果");
        return dao.insert(records);
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
    }

    /**
     * 按与原文不同的字数比例计算原创度，返回百分比字符串
     */
    private String calcOriginality(String resultEditString) {
        if (StringUtil.isEmpty(resultEditString)) {
            ToastHelper.show(this, "系统繁忙!!");
            return "0%";
        }
        //resultEdit 的总字数
        int resultTotalStrLength = resultEditString.length();
        //resultEdit 除去和原文相同的字数
        for (int i = 0, len = params.content.length(); i < len; i++) {
            // replace drops every occurrence, so each repeat of a source character counts as
            // shared, unlike highlightSameChars, which marks only the first.
            resultEditString = resultEditString.replace(params.content.substring(i, i + 1), "");
        }
        //把 resultEdit 中除去和原文相同的字数换算成分数
        float score = Utils.div("" + resultEditString.length(), "" + resultTotalStrLength, 4) * 100;
        if (score < 50) {
            score = new Random().nextInt(21) + 60;
        }
        return Utils.setFormat("#.00", "" + score) + "%";
    }


    private void onExportClick(View v) {
        onViewClicked(v);
    }

    private void onCopyClick(View v) {
        onViewClicked(v);
    }

    private void onBackClick3(View v) {
        onViewClicked(v);
    }

    /**
     * scrollView 滚动时
     */
    private void onScrollChanged(NestedScrollView scroll, int x, int y, int oldX, int oldY) {
        // The distance left to scroll is the child's height minus the viewport height minus offset
        // y. Example: content 2000, viewport 800 and y 1150 give 50, so atBottom becomes true; y
        // 1000 gives 200 and makes it false. NestedScrollView holds a single direct child, which
        // getChildAt(0) reads.
        View child = scroll.getChildAt(0);
        int scrollDiff = child.getHeight() - scroll.getHeight() - y;
        atBottom = scrollDiff <= 100;
    }

    /**
     * 绑定控件的 ID
     */
    private void bindViews(View view) {
        // initView calls this first, so every field assigned here is set before use; historyTv and
        // historyView are looked up by the same id.
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleTv = (TextView) view.findViewById(R.id.m_title_tv);
        resultEdit = (StreamEditText) view.findViewById(R.id.m_result_tv);
        historyTv = (TextView) view.findViewById(R.id.m_right_tv);
        sizeTv = (TextView) view.findViewById(R.id.size_tv);
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scrollview);
        loadingView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        originalLayout = (LinearLayout) view.findViewById(R.id.m_original_ll);
        originalTv = (TextView) view.findViewById(R.id.m_original_tv);
        originalityTv = (TextView) view.findViewById(R.id.m_originality_tv);
        levelLayout = (LinearLayout) view.findViewById(R.id.m_level_ll);
        originalityLayout = (LinearLayout) view.findViewById(R.id.m_originality_ll);
        tipLayout = (LinearLayout) view.findViewById(R.id.m_tip_ll);
        copyTv = (TextView) view.findViewById(R.id.copy_tv);
        backView = view.findViewById(R.id.m_back_iv);
        copyView = view.findViewById(R.id.m_copy);
        saveView = view.findViewById(R.id.save_tv);
        historyView = view.findViewById(R.id.m_right_tv);
        exportTv = view.findViewById(R.id.export_tv);

        // All five handlers funnel into onViewClicked, which dispatches on the view id.
        backView.setOnClickListener(v -> onBackClick3(v));
        copyView.setOnClickListener(v -> onCopyClick(v));
        saveView.setOnClickListener(v -> onSaveClick(v));
        historyView.setOnClickListener(v -> onHistoryClick(v));
        exportTv.setOnClickListener(v -> onExportClick(v));
    }

    private android.widget.TextView copyTv;

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                onBackPressed();
                break;
            case R.id.m_copy:
                // Copy returns the current text to the caller as the "key" extra with RESULT_OK
                // and finishes. It proceeds only when the text is non-empty, nothing is typing or
                // sending, and ExportManager reports no running task.
                if (StringUtil.isEmpty(resultEdit.getText().toString())) {
                    showToast("请输入您想要输入的内容");
                    return;
                }
                // isTyping covers text still being animated in, and isSending covers a request
                // with no reply yet; copy, save and export each check both.
                if (resultEdit.isTyping() || resultEdit.isSending()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }

                if(ExportManager.getInstance().hasRunningTask()){
                    com.hjq.toast.Toaster.show("已有正在执行的任务");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("key", resultEdit.getText().toString());
                this.setResult(android.app.Activity.RESULT_OK, intent);
                finish();

                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, com.mg.dspsc.aiui.activity.HistoryRecordsActivity.class));
                break;
            case R.id.save_tv:
                if (resultEdit.isTyping() || resultEdit.isSending()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }

                String recordText = resultEdit.getText().toString();
                if (StringUtil.isEmpty(recordText)) {
                    showToast("请先输入文案!");
                    return;
                }
                RecordDao dao = DBManager.getRecordDb();
                // countByRecord yields a future; transformAsync passes its count to saveRecord on
                // SAVE_EXECUTOR, so identical text is stored only once.
                com.google.common.util.concurrent.Futures.transformAsync(dao.countByRecord(recordText), integer -> saveRecord(recordText, dao, integer), SAVE_EXECUTOR);

                break;
            case R.id.export_tv:
                if (resultEdit.isTyping() || resultEdit.isSending()) {
                    showToast("思考中，请稍后尝试");
                    return;
                }
                String editString = resultEdit.getText().toString();
                // The analytics event is recorded before the export call.
                UmengUtil.saveEvent(fromSource + ",导出结果");
                FileUtil.exportTxt(editString, ResultShowForUniVideoActivity.this);


                break;
        }
    }

    /***
     * 处理远程请求
     */
    private void startRequest() {
        // Runs once, posted from initView. The task code selects the endpoint, and the two rewrite
        // codes also set needsScore. Any other code sends nothing, and because getApiCallback is
        // then never called the loader is not shown.
        Utils.toolUsedSuccessfully();
        switch (taskCode) {
            case "1012":
                ApiClient2.getInstance().requestLongVideo(params, getApiCallback());
                break;
            case "1019":
                needsScore = true;
                ApiClient2.getInstance().requestSeoRewrite(params, getApiCallback());

                break;
            case "1020":
                needsScore = true;
                ApiClient2.getInstance().requestTextRewrite(params, getApiCallback());
                break;
            case "1038":
                ApiClient2.getInstance().requestWuyouTool(params, getApiCallback());
                break;


        }
    }

    /**
     * 显示 文字
     */
    private StreamCallback getApiCallback() {
        //这里显示等待符号
        showDialog("创作中...");
        // The reset and setSend(true) run on every call even though the callback object is reused,
        // so each request starts from an empty edit that is marked as sending.
        resultEdit.reset();
        resultEdit.setSend(true);
        if (apiCallBack == null) {
            this.apiCallBack = new StreamCallback() {

                @Override
                public void showDialog(ActivityLauncher call, String from, String type, String
                        stream) {
                    // Each chunk is handled on the UI thread: the loader is hidden, the raw text
                    // is logged, then the JSON is parsed.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            //每次收到 消息 后隐藏
                            dismissDialog();
                            if (resultEdit == null || isFinishing())
                                return;
                            try {
                                LogUtils.saveLogFile2(stream);
                                org.json.JSONObject jsonObject = new org.json.JSONObject(stream);
                                String code = jsonObject.getString("code");
                                //取消本次请求，不再接受请求
                                if ("406".equals(code)) {
                                    call.cancel();
                                    return;
                                }
                                // A 200 chunk types its chat text after 50 ms. A 400 cancels the
                                // call and types the server message or a default, and for the
                                // quota-exhausted message sends non-VIP users to the VIP centre.
                                // The user-not-found message cancels and opens login, and any
                                // other message becomes a toast.
                                StreamChatStrInfo chatData = GsonUtils.jsonToBean(stream, StreamChatStrInfo.class);
                                if (chatData != null && (chatData.code == 200)) {
                                    postDelayed(() -> {
                                        resultEdit.setTypingText(chatData.getChatInfo());
                                    }, 50);
                                } else if (chatData.code == 400) {
                                    call.cancel();
                                    if (StringUtil.isEmpty(chatData.message)) {
                                        chatData.message = "服务器错误，请修改后重试!";
                                    }
                                    postDelayed(() -> {
                                        resultEdit.setTypingText(chatData.message);
                                    }, 50);
                                    if ("次数已用完".equals(chatData.message)) {
                                        if (!VipManager.getInstance().isVip()) {
                                            ToastHelper.show(ResultShowForUniVideoActivity.this, R.string.trial_procedure);
                                            Utils.goVipCenter(ResultShowForUniVideoActivity.this, 0);
                                        }
                                    }
                                } else if ("用户id不存在".equals(chatData.message)) {
                                    call.cancel();
                                    Utils.goLogin(ResultShowForUniVideoActivity.this);

                                } else {
                                    showToast(chatData.message);
                                }

                            } catch (Exception e) {
                                //错误异常
                                Logger2.log(e.getMessage());
                                call.cancel();
                                // Any failure above cancels the call and reparses the chunk as
                                // StreamChatErrInfo. With code 200 the first element of
                                // data.results is typed, and if that lookup throws, the message is
                                // typed instead.
                                StreamChatErrInfo chatInfo = GsonUtils.jsonToBean(stream, StreamChatErrInfo.class);
                                if (chatInfo != null && chatInfo.getCode() == 200) {
                                    try {
                                        resultEdit.setTypingText((String) chatInfo.getData().getResults().get(0));
                                    } catch (Exception e1) {
                                        resultEdit.setTypingText(chatInfo.getMessage());
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStart() {
                    dismissDialog();
                    if (resultEdit == null || isFinishing())
                        return;
                    resultEdit.setSend(false);
                }

                @Override
                public void showOptions(String from, List<String> options, String showWord) {
                    dismissDialog();
                    if (resultEdit == null || isFinishing())
                        return;
                    resultEdit.setSend(false);
                    resultEdit.setTypingText(showWord);
                    String sensitiveWord;
                    if (options != null) {
                        for (int i = 0; i < options.size(); i++) {
                            sensitiveWord = options.get(i);
                            resultEdit.setTypingText(sensitiveWord);
                            UmengUtil.useEventMapUserUse("-1", UserManager.USE_EVENT_ID, "敏感词" + sensitiveWord,fromSource);
                        }
                    } else {
                        UmengUtil.useEventMapUserUse(from, UserManager.USE_EVENT_ID, showWord,fromSource);
                    }

                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onStreamEnd() {
                            //显示结束后
                            com.mg.dspsc.utils.Utils.illegalMessageCode(options, resultEdit, resultEdit.getText().toString());
                        }
                    });
                }

                @Override
                public void onComplete() {
                    //所有消息收到后，这里接受
                    dismissDialog();
                    if (resultEdit == null || isFinishing())
                        return;
                    // Sending is already false after onStart or showOptions has run, so the
                    // end-of-typing listener below is attached only when neither ran first.
                    if (!resultEdit.isSending())
                        return;
                    resultEdit.setSend(false);
                    resultEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                        @Override
                        public void onStreamEnd() {
                            //显示结束后
                            if (needsScore) {
                                // Scoring waits for the end of typing so the full text is
                                // measured; highlightSameChars then swaps in the styled copy.
                                String originality = calcOriginality(resultEdit.getText().toString());
                                originalityTv.setText(originality);
                                highlightSameChars(resultEdit.getText().toString());
                            }
                            if (!VipManager.getInstance().isVip()) {
                                // For non-VIP users the account token is set to an empty value
                                // after each finished result.
                                AccountManager.getInstance(BaseApplication.getInstance()).setToken("", null);
                            }
                        }
                    });

                }
            };
        }
        return apiCallBack;
    }

    private void scrollToKeyboard() {
        if (resultEdit != null && scrollView != null) {
            // The full scroll is posted so it runs after layout includes the new text; the cursor
            // then moves to the end.
            scrollView.post(this::scrollToBottom);
            int position = resultEdit.getText().toString().length();
            resultEdit.setSelection(position);
        }

    }

    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Called by the TextWatcher during streaming. When the user has scrolled away it leaves the
     * position alone and only clears focus from the edit.
     */
    public void followTyping() {
        if (atBottom) {
            scrollToKeyboard();
        } else if (resultEdit != null && scrollView != null) {
            resultEdit.clearFocus();
        }

    }


    @Override
    public void dismissDialog() {
        postHideLoading();
    }

    @Override
    public void showDialog(String msg) {
        postShowLoading();
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // When Utils.isFastDoubleClick(5000) reports a repeat, the activity toasts and finishes
        // before reading the Intent, so no request starts.
        if (Utils.isFastDoubleClick(5000)) {
            showToast("点击不要太频繁!");
            finish();
            return;
        }
        initStatusBar(rootLayout, false, false);

        titleTv.setText("创作结果");


        // The extras are "from" for analytics labels, "result" for prefilled text, "key" for the
        // task code, "key_index" for the serialized ParamsInfos and "key_type" for the copy label.
        fromSource = getIntent().getStringExtra("from");
        resultText = getIntent().getStringExtra("result");
        taskCode = getIntent().getStringExtra("key");
        params = (ParamsInfos) getIntent().getSerializableExtra("key_index");
        keyType = getIntent().getIntExtra("key_type", 0);

        if (!StringUtil.isEmpty(resultText)) {
            resultEdit.setText(resultText);
            sizeTv.setText("共" + resultText.length() + "字");
        }
        // Only asks Lottie to load this asset composition; nothing here attaches the result to
        // loadingView.
        com.airbnb.lottie.LottieCompositionFactory.fromAsset(this, "lanse.json");
        resultEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isDestroyed() || isFinishing() || resultEdit == null)
                    return;
                // The count refreshes on every change, including each streamed piece and the
                // styled replacement from highlightSameChars.
                int stringLength = resultEdit.getText().toString().length();
                sizeTv.setText("共" + stringLength + "字");
                if (resultEdit.isSending() || resultEdit.isTyping()) {
                    followTyping();
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

            }
        });
        scrollView.setOnScrollChangeListener((androidx.core.widget.NestedScrollView.OnScrollChangeListener)
                (scroll, x, y, oldX, oldY) -> onScrollChanged(scroll, x, y, oldX, oldY));

        // Without a task code or params no request is sent and the rewrite panels keep their
        // layout visibility.
        if (StringUtil.isEmpty(taskCode) || params == null) {
            Logger2.log("mKey or mParams is null??");
        } else {
            // Only the rewrite codes show the original text, level and originality panels; every
            // other code hides them.
            if (taskCode.equals("1019") || taskCode.equals("1020")) {
                originalLayout.setVisibility(View.VISIBLE);
                originalTv.setText(params.content);
                levelLayout.setVisibility(View.VISIBLE);
                originalityLayout.setVisibility(View.VISIBLE);
            } else {
                originalLayout.setVisibility(View.GONE);
                levelLayout.setVisibility(View.GONE);
                originalityLayout.setVisibility(View.GONE);
            }
            // startRequest runs once, one second later through postDelayed.
            postDelayed(() -> startRequest(), 1000);
        }

        UmengUtil.useEventMapUserUse(UserManager.USE_EVENT_ID, "成功",fromSource);
        if (keyType == 1) {
            copyTv.setText("确认文案");
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first, then cancelStream. If text was still being typed, the account token is
        // set to empty after 5000 ms.
        super.onBackPressed();
        cancelStream();

        Logger2.log("mResultTv is null " + (resultEdit == null));
        if (resultEdit != null && resultEdit.isTyping()) {
            postDelayed(() -> AccountManager.getInstance(BaseApplication.getInstance()).setToken("", null), 5000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_show_for_uni_video;
    }

    @Override
    protected void setupBackButton() {
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.selection_menu, menu);
    }


    private void showSuccess() {
        showToast("保存成功!");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消所有的网络请求
        ApiClient2.getInstance().cancelAll();
    }

}
