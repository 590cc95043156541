/*
 * Shows copy text passed in the "content" extra in an editable field and copies the field's
 * current text to the clipboard on tap.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.widget.EditText;
import android.widget.TextView;

import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;

/**
 * 爆款文案: the copy extracted from a video (extra "content"), editable, with a copy button.
 */
public class ExtractInnovationActivity extends BaseActivity {

    private EditText contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_innovation;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        TextView titleView = findViewById(R.id.m_title_tv);
        titleView.setText("爆款文案");
        contentView = findViewById(R.id.m_result_et);
        String content = getIntent().getStringExtra("content");
        contentView.setText(content);
        findViewById(R.id.m_copy_tv).setOnClickListener(v -> {
            // Reads the field at tap time, so the user's edits are what gets copied; an empty
            // field only shows a notice and logs no event.
            String text = contentView.getText().toString();
            if (StringUtil.isEmpty(text)) {
                ToastHelper.show(this, "无效文案");
                return;
            }
            UmengUtil.useEvent("", "爆款文案-复制文案");
            ClipboardHelper.getInstance().tryCopy(this, text);
        });
    }
}
