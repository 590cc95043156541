/*
 * Shows the points explanation layout under its title. start opens the screen and needs no extras.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;

/**
 * 积分说明: how points are earned and spent (layout text only).
 */
public class PointsExplanationActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PointsExplanationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_points_explanation;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("积分说明");
    }
}
