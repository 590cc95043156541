/*
 * Lets the user type or paste copy, shows its length against a 4500 counter, and sends it for a
 * sensitive-word check. A tap on the check button stores the text in inputText, passes through
 * Utils.userTools, shows a progress dialog and calls SensitivityCheckUtils.tweetSensitivityCheck2,
 * whose listener closes the dialog and reports the outcome. As a TextCheckCallback, the activity
 * also receives checkText results and turns them into handler messages. The handler then shows a
 * toast, or rewrites the EditText with the flagged words highlighted, reading the shared inputText
 * and sensitiveWords fields.
 */
package com.mg.dspsc.aiui.activity.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.callback.TextCheckCallback;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckWordsActivity extends BaseActivity implements TextCheckCallback {

    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText inputEditText;
    private TextView sizeView;
    private View backView;
    private View deleteLayout;
    private View checkView;

    /**
     * Used both as the header text and as the page label sent with the analytics event when words
     * are found.
     */
    private final String pageTitle="敏感词检测";

    /**
     * Holds the text last submitted for checking, or the intent extra at start; the highlight pass
     * builds from this value, not from the live EditText content.
     */
    String inputText;

    /**
     * Replaced as a whole by checkText before message 2000 is posted, so the handler reads the
     * list that came with that result.
     */
    List<String> sensitiveWords=new ArrayList<>();

    /**
     * Created on the thread that constructs the activity, so messages from checkText are handled
     * on that thread's looper. Codes 1000, 2000 and 3000 mean no word found, words found and
     * failure.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Drops a message that arrives while the activity is closing, so no toast or text
            // update targets a finishing screen.
            if (isFinishing()) {
                return false;
            }

            int what=msg.what;
            if (what==1000){
                ToastHelper.show(CheckWordsActivity.this,"未检测到敏感词汇!");
            }else if (what==2000){
                SpannableStringBuilder builder = new SpannableStringBuilder(inputText);
                // 高亮并下划线标出每个敏感词首次出现的位置
                for (int i=0;i<sensitiveWords.size();i++){
                    // Each word has every '&' stripped before matching, and only its first
                    // occurrence is marked; a word that is not found gives -1 and is skipped. For
                    // the word "a&b" and the text "xxab", start is 2 and both spans cover 2 to 4.
                    int start = inputText.indexOf(sensitiveWords.get(i).replaceAll("&",""));
                    int es=sensitiveWords.get(i).replaceAll("&","").length();
                    if (start>=0){
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F4496D"));
                        builder.setSpan(colorSpan, start, start+es, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new UnderlineSpan(),start, start+es, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                inputEditText.setMovementMethod(LinkMovementMethod.getInstance());
                //设置给EditText
                inputEditText.setText(builder);
                ToastHelper.show(CheckWordsActivity.this,"检测到敏感词汇!");
            }else if (what==3000){
                ToastHelper.show(CheckWordsActivity.this,"检测失败,请重试或者联系客服");
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_words;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false,false);
        titleView.setText(pageTitle);

        // The extra may be absent, which leaves inputText null and the counter untouched until the
        // first edit.
        String input = getIntent().getStringExtra("input");
        inputText=input;
        if (!StringUtil.isEmpty(input)) {
            inputEditText.setText(input);
            sizeView.setText(inputEditText.getText().toString().length() + "/4500");
        }
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText calls from clearing and
                // highlighting, so the counter stays in step with the content.
                sizeView.setText(inputEditText.getText().toString().length() + "/4500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued result messages so that none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void checkText(int what, List<String> data, String errMsg) {
        dismissDialog();
        if(what==0){
            handler.sendEmptyMessage(1000);
        }else if (what==1){
            sensitiveWords=data;
            handler.sendEmptyMessage(2000);
        }else{
            handler.sendEmptyMessage(3000);
        }
    }



    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv://返回
                finish();
                break;
            case R.id.m_delete_ll://删除
                inputEditText.setText("");
                break;
            case R.id.m_check_tv://敏感词检测
                // Captured before the asynchronous check, so the listener and the highlight pass
                // use exactly the text that was submitted.
                inputText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastHelper.show(this,"请输入文案!");
                    return;
                }
                Utils.userTools(this, new SheetCallback() {
                    @Override
                    public void onOpen() {
                        UmengUtil.useEventMapUserUse(UserManager.eventTag, "成功", "敏感词检测");
                        CheckWordsActivity.this.showDialog("检测中...");
                        SensitivityCheckUtils.tweetSensitivityCheck2(CheckWordsActivity.this, inputText, new ResponseListener() {
                            @Override
                            public void onFailed(String sessionId, List<String> code) {
                                CheckWordsActivity.this.dismissDialog();
                                // Any exception from reading the first code or from the helpers is
                                // caught and only printed; the dialog has already been dismissed
                                // either way.
                                try {
                                    CheckWordsActivity.this.showToast("敏感词：" + code.get(0));
                                    Utils.illegalMessageCode(code, inputEditText, inputText);
                                    UmengUtil.useEventMapUserUse("-1", UserManager.eventTag, "敏感词" + code.get(0), pageTitle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(String str) {
                                CheckWordsActivity.this.showToast("无敏感词");
                                CheckWordsActivity.this.dismissDialog();
                            }

                            @Override
                            public void onFailed(String str) {
                                CheckWordsActivity.this.dismissDialog();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }


    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleView = (TextView) view.findViewById(R.id.m_title_tv);
        sizeView = (TextView) view.findViewById(R.id.m_size_tv);
        inputEditText = (EditText) view.findViewById(R.id.m_input_et);
        backView = view.findViewById(R.id.m_back_iv);
        deleteLayout = view.findViewById(R.id.m_delete_ll);
        checkView = view.findViewById(R.id.m_check_tv);
        // All three handlers forward to onViewClicked, which picks the action from the view id.
        backView.setOnClickListener(view1 -> onBackClicked(view1));
        deleteLayout.setOnClickListener(view1 -> onDeleteClicked(view1));
        checkView.setOnClickListener(view1 -> onCheckClicked(view1));
    }

    private void onCheckClicked(View view) {
        onViewClicked(view);
    }

    private void onDeleteClicked(View view) {
        onViewClicked(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }
}
