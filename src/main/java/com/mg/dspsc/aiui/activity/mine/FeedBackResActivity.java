/*
 * Result screen shown after feedback is submitted; it binds the root layout for status-bar setup
 * and sets the complaint title.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;

public class FeedBackResActivity extends BaseActivity {

    private LinearLayout rootLayout;

    private void bindViews(View view) {
        this.rootLayout = view.findViewById(R.id.m_root_ll);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_res;
    }

    @Override
    protected void initView() {
        // rootLayout must be bound before initStatusBar, which receives it as the layout to
        // adjust.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        setTitleText("我要投诉");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
