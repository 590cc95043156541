/*
 * Shows extracted text in an editable field, with back, copy and extract buttons that all route
 * through one onClick handler. The text comes from the "content" intent extra. Copy puts the
 * current, possibly edited, text on the clipboard. Extract does the same, then, only if the copy
 * succeeded, posts a "refresh" event titled "textChange" that carries the text and closes the
 * screen; ExtractCopyActivity's subscriber closes that screen too on this event. A touch listener
 * lets the field scroll inside a scrolling parent.
 */
package com.mg.dspsc.aiui.extract;

import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import logger.util.log.Logger2;

/**
 * 提取结果界面
 */
public class ExtractResultActivity extends BaseActivity {

    /**
     * Dispatches on the clicked view id; the three listeners set in bindViews all forward here.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_copy_tv) {
            // Reads the field again rather than the intent text, so edits made by the user are
            // what gets copied.
            resultText = resultEditText.getText().toString();
            if (StringUtil.isEmpty(resultText)) {
                ToastHelper.show(ExtractResultActivity.this, "无效文案");
                return;
            }
            // The copy and extract branches record the same event label.
            UmengUtil.useEvent("", "文案提取,本地音视频-复制文案");
            ClipboardHelper.getInstance().tryCopy(ExtractResultActivity.this, resultText);
        } else if (id == R.id.m_extract_tv) {
            resultText = resultEditText.getText().toString();
            if (StringUtil.isEmpty(resultText)) {
                ToastHelper.show(ExtractResultActivity.this, "无效文案");
                return;
            }
            UmengUtil.useEvent("", "文案提取,本地音视频-复制文案");
            // tryCopy returns whether the copy succeeded; extract continues only on success.
            boolean b = ClipboardHelper.getInstance().tryCopy(ExtractResultActivity.this, resultText);
            Logger2.log("b = " + b);
            // On a failed copy nothing is posted and the screen stays open.
            if (!b) return;
            // The "textChange" title is what ExtractCopyActivity.onRefresh checks before
            // finishing; LocalVideoCopyFragment's subscriber on the same tag ignores it because it
            // only acts on "update_audio". The text travels in the event's tag.
            SessionData sessionData = new SessionData("textChange");
            sessionData.setTag(resultText);
            RxBus.get().post("refresh", sessionData);
            // Finishing after posting closes this screen while the bus subscriber closes the host
            // screen beneath it.
            finish();
        }
    }

    private android.widget.LinearLayout rootLayout;
    private android.widget.TextView titleTextView;
    private android.widget.EditText resultEditText;
    String resultText;
    private android.view.View backView;
    private android.view.View copyButton;
    private android.view.View extractButton;

    private void bindViews(android.view.View rootView) {
        rootLayout = (android.widget.LinearLayout) rootView.findViewById(R.id.m_root_ll);
        titleTextView = (android.widget.TextView) rootView.findViewById(R.id.m_title_tv);
        resultEditText = (android.widget.EditText) rootView.findViewById(R.id.m_result_et);
        backView = (android.view.View) rootView.findViewById(R.id.m_back_iv);
        copyButton = (android.view.View) rootView.findViewById(R.id.m_copy_tv);
        extractButton = (android.view.View) rootView.findViewById(R.id.m_extract_tv);
        backView.setOnClickListener(view -> onBackClickView(view));
        copyButton.setOnClickListener(view -> onCopyClickView(view));
        extractButton.setOnClickListener(view -> onExtractClick(view));
    }

    private void onExtractClick(android.view.View clickedView) {
        onClick(clickedView);
    }

    private void onBackClickView(android.view.View clickedView) {
        onClick(clickedView);
    }

    private void onCopyClickView(android.view.View clickedView) {
        onClick(clickedView);
    }

    @Override
    protected void initView() {
        //初始化view
        android.view.View rootView = getWindow().getDecorView();
        bindViews(rootView);
        // The status bar is set up after bindViews because it needs rootLayout.
        initStatusBar(rootLayout,false,false);

        //1.注册
        RxBus.get().register(this);
        titleTextView.setText("提取结果");
        // 这里允许EditText滚动
        String content = getIntent().getStringExtra("content");
        contentText = content;
        // A missing "content" extra leaves the field with no text, and copy then shows the
        // invalid-text toast.
        resultEditText.setText(content);
        resultEditText.setOnTouchListener((v, event) -> onResultTouch(v,event));
    }

    String contentText;
    /**
     * If the field can scroll vertically, the parent is told not to steal the gesture so the drag
     * scrolls the text; the request is lifted on ACTION_UP so the parent regains control
     * afterwards. Returning false lets the EditText still handle the event itself, for cursor
     * placement and scrolling.
     */
    private boolean onResultTouch(android.view.View view, android.view.MotionEvent event) {
        boolean b = Utils.canVerticalScroll(resultEditText);
        Logger2.log(b);
        if (b) {//判断如果上下可滚动则允许滚动
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the RxBus registration made in initView.
        RxBus.get().unregister(this);
    }


    /**
     * @return 布局界面
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_result;
    }
}
