/*
 * Hosts an ExtractCopyLinkFragment, created with its own label argument, in the content_fl
 * container under a fixed title. initView binds the root and title views, registers this instance
 * with RxBus, styles the status bar and sets up the back button. It then attaches the fragment,
 * reusing any copy the fragment manager already holds under the "ExtractCopyLinkFragment" tag.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.extract.AudioBaseActivity;
import com.mg.dspsc.aiui.extract.ExtractCopyLinkFragment;

public class RemoveWatermarkFromLinkActivity extends AudioBaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;
    private ExtractCopyLinkFragment extractFragment;

    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleView = decorView.findViewById(R.id.m_title_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark_from_link;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        // Registers this instance with the RxBus event bus before the fragment is attached.
        RxBus.get().register(this);
        initStatusBar(rootLayout, false, false);

        titleView.setText("视频链接去水印");
        setupBackButton();

        // Reuse the fragment if it already exists under its tag
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, and looking
        // it up first keeps a second copy from being added.
        extractFragment = (ExtractCopyLinkFragment) fm.findFragmentByTag("ExtractCopyLinkFragment");
        if (extractFragment == null) {
            extractFragment = ExtractCopyLinkFragment.newInstance("去水印-链接");
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds only a fragment not yet attached. The commit still runs and is then an empty
        // transaction.
        if (!extractFragment.isAdded())
            transaction.add(R.id.content_fl, extractFragment, "ExtractCopyLinkFragment");
        transaction.commit();
    }
}
