package com.mg.dspsc.aiui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.fragment.WorkListFragment2;

/**
 * The works list (WorkListFragment2, the works tab of MainActivity) as a screen of its own, opened
 * after a task is created and from the Mine tab.
 */
public class WorkDetailActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "WorkListFragment2";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark_from_link;
    }

    @Override
    protected void initView() {
        View rootLayout = findViewById(R.id.m_root_ll);
        initStatusBar(rootLayout, false, false);
        TextView titleView = findViewById(R.id.m_title_tv);
        titleView.setText("我的作品");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.content_fl, new WorkListFragment2(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
