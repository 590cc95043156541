/*
 * Splits the entered text into fixed-length pieces and opens the result screen with them. The
 * input is capped at a size taken from remote config, and a counter shows the current length
 * against that cap. On submit, the text and the length are validated on the main thread and a
 * progress dialog is shown. The slicing then runs on the IO executor, and a post back to the main
 * thread dismisses the dialog and starts ArticleSegmentationResultActivity with the pieces.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.binding.ArticleSegmentationBinding;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.widget.ChineseNumberEditText;

import java.util.ArrayList;

public class ArticleSegmentationActivity extends BaseVBActivity<ArticleSegmentationBinding> {
    /**
     * Reused across submits: each background run clears it first, and the main thread then hands
     * it to the Intent.
     */
    private ArrayList<TextBean> segments = new ArrayList<>();
    /**
     * Read once when the activity instance is constructed.
     */
    int maxLength = RemoteConfigManager.getInstance().getMaxTextSize();

    @Override
    protected void initView() {
        ImmersionBar.with(this).titleBar(getBinding().titleLayout.titleBar).statusBarDarkFont(false).fitsSystemWindows(false).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
        setTitleText("文章内容分段");

        getBinding().inputEdit.setMaxLength(maxLength);
        getBinding().inputEdit.setOnEditListener(new ChineseNumberEditText.NumberChangeListener() {
            @Override
            public void onNumberChanged(int totalNumber)
            {
               // For example, 120 characters entered against a cap of 500 shows "120/500".
               getBinding().countText.setText(totalNumber+"/"+maxLength);
            }
        });

        bindListeners();

    }

    private void bindListeners() {
        getBinding().submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Any text that is not a valid int, including values beyond the int range, yields 0, which
     * onSubmitClick then rejects.
     */
    private static int parseSegmentLength(String lengthText) {
        try {
            return Integer.parseInt(lengthText);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    private void onSubmitClick(View v) {
        String text = getBinding().inputEdit.getText().toString();
        String lengthText = getBinding().lengthEdit.getText().toString();

        if (StringUtil.isEmpty(text))
        {
            showToast("请输入文案");
            return;
        }
        // An empty or zero length would fail to parse or never advance the slicing loop below.
        int segmentLength = StringUtil.isEmpty(lengthText) ? 0 : parseSegmentLength(lengthText);
        if (segmentLength <= 0)
        {
            showToast("请输入分段字数");
            return;
        }

        // Text no longer than one segment is refused, so a 10-character text with a length of 10
        // shows the failure toast.
        if (text.length()<=segmentLength)
        {
            showToast("分段失败");
            return;
        }

        showDialog("分段中");

        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run()
            {
                segments.clear();
                // With 25 characters and a length of 10, i takes 0, 10 and 20, giving pieces
                // [0,10), [10,20) and [20,25). Math.min keeps the last end index inside the text,
                // and each TextBean gets its start offset i.
                for (int i = 0; i < text.length(); i += segmentLength) {
                    int endIndex = Math.min(text.length(), i + segmentLength);
                    int startIndex = i;
                    String str = text.substring(startIndex, endIndex);
                    segments.add(new TextBean(i, str));
                }

                // The dialog and the navigation must run on the main thread, so they are posted
                // back once slicing ends.
                post(new Runnable() {
                    @Override
                    public void run()
                    {
                        dismissDialog();
                        Intent intent = new Intent(ArticleSegmentationActivity.this, ArticleSegmentationResultActivity.class);
                        intent.putParcelableArrayListExtra("key", segments);
                        startActivity(intent);
                    }
                });

            }
        });
    }
}
