/*
 * Edits a script passed in under "key" in a length-limited input with a live counter, and returns
 * the edited text under "key" with RESULT_OK when confirm is pressed and the text is not empty.
 * While registered on RxBus, a "refresh" event titled "textChange" replaces the input with the
 * event's tag. The two extract buttons open ExtractCopyActivity in modes 0 and 1 without waiting
 * for a result.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.binding.EditeTextBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.StringUtil;

public class EditeTextActivity extends BaseVBActivity<EditeTextBinding> {
    private String content;
    /**
     * Given a value at construction and read again in initView, so the limit and counter use the
     * latest remote value.
     */
    int maxLength = RemoteConfigManager.getInstance().getMaxTextSize();;

    @Override
    protected void initView() {
        setBackView(getBinding().titleBar.backView);
        RxBus.get().register(this); // 注册
        content = getIntent().getStringExtra("key");
        getBinding().titleBar.titleText.setText("编辑文案");
        maxLength = RemoteConfigManager.getInstance().getMaxTextSize();
        // The text watcher is added only later in bindListeners, so this setText does not update
        // the counter and the label is written here directly; with empty content the label keeps
        // its layout default.
        if(StringUtil.isNotEmpty(content)){
            getBinding().contentInput.setText(content);
            getBinding().charCountText.setText(content.length() + "/" + maxLength);
        }
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this); // 反注册
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(SessionData event) {
        String tag = event.title;
        // Only "textChange" events are handled; setting the text fires the watcher and updates the
        // counter.
        if(tag.equals("textChange")){
            String msg = event.getTag();
            getBinding().contentInput.setText(msg);
        }
    }


    private void bindListeners() {
        getBinding().clearButton.setOnClickListener(this::onClearClick);
        getBinding().confirmButton.setOnClickListener(this::onConfirmClick);
        // The length filter caps typed, pasted and later set text at maxLength characters.
        getBinding().contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        getBinding().contentInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentCount = getBinding().contentInput.getText().toString().length();
                getBinding().charCountText.setText(currentCount + "/" + maxLength);
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        getBinding().extractTextButton.setOnClickListener(this::onExtractTextClick);
        getBinding().extractButton.setOnClickListener(this::onExtractClick);
    }

    private void onClearClick(View view) {
        getBinding().contentInput.setText("");
    }

    private void onConfirmClick(View view) {
        String text = getBinding().contentInput.getText().toString();
        if(StringUtil.isEmpty(text)){
            showToast("请输入文案");
        }else{
            Intent intent = new Intent();
            intent.putExtra("key", text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onExtractClick(View view) {
        openExtract(1);
    }

    private void onExtractTextClick(View view) {
        openExtract(0);
    }

    /**
     * Mode 0 comes from extractTextButton and 1 from extractButton; with no result awaited,
     * onRefresh is the path by which extracted text can reach this input.
     */
    private void openExtract(int index) {
        Intent intent = new Intent(this, ExtractCopyActivity.class);
        intent.putExtra("key", index);
        startActivity(intent);
    }
}
