/*
 * Shows a link read from RemoteConfigManager's getPcLink and lets the user copy it. initView fills
 * the title, a fixed name label and the link text, then wires the copy control and the back icon,
 * which finishes the activity.
 */
package com.mg.dspsc.aiui.activity;

import android.view.View;
import android.widget.TextView;

import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.R;

public class PCActivity extends BaseActivity {

    TextView linkTv;
    TextView pcNameTv;
    TextView copyLinkTv;
    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        findViewById(R.id.m_back_iv).setOnClickListener((view -> onBackClicked(view)));
        TextView tv = findViewById(R.id.m_title_tv);
        tv.setText("电脑版");

        pcNameTv = findViewById(R.id.pc_name_tv);
        linkTv = findViewById(R.id.link_tv);
        linkTv.setText(RemoteConfigManager.getInstance().getPcLink());
        pcNameTv.setText("PC电脑端");

        copyLinkTv = findViewById(R.id.copy_link_tv);
        copyLinkTv.setOnClickListener(view -> {
            this.copyLink(view);
        });
    }

    private void copyLink(View view) {
        // Copies the text the view currently shows rather than asking the config again, so the
        // clipboard gets exactly what the user sees.
        ClipboardHelper.getInstance().tryCopy(this, linkTv.getText().toString());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pc;
    }

    private void onBackClicked(View view) {
        finish();
    }

}
