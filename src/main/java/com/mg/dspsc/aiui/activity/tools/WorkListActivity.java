/*
 * Shows the works list screen by placing one of two list fragments into content_fl, chosen by the
 * int extra "key" of the launching intent. A missing intent or key counts as 0, which selects
 * WorkListFragment; any other value selects WorkListFragment3, each under its own tag. Looking the
 * fragment up by tag first reuses one the FragmentManager already holds, e.g. after the activity
 * is recreated, so the same list is not added twice.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.extract.AudioBaseActivity;
import com.mg.dspsc.aiui.fragment.WorkListFragment;
import com.mg.dspsc.aiui.fragment.WorkListFragment3;

public class WorkListActivity extends AudioBaseActivity {

    private Fragment currentFragment;
    /**
     * Overwritten in initView by whichever branch is taken; the default is the tag used for key 0.
     */
    private String fragmentTag = "WorkVideoRemoveSubtitlesFragment";

    private LinearLayout rootLayout;
    private TextView titleView;

    private void bindViews(View containerView) {
        rootLayout = containerView.findViewById(R.id.m_root_ll);
        titleView = containerView.findViewById(R.id.m_title_tv);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark_from_link;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        initStatusBar(rootLayout, false, false);
        titleView.setText("我的作品");

        int intExtra = 0;
        Intent intent = getIntent();
        if (intent != null) {
            intExtra = intent.getIntExtra("key", 0);
        }

        setupBackButton();

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        if(intExtra == 0){
           fragmentTag = "WorkVideoRemoveSubtitlesFragment";
           currentFragment = (WorkListFragment) supportFragmentManager.findFragmentByTag(fragmentTag);
            if (currentFragment == null) {
                currentFragment = new WorkListFragment();
            }
        }else{
            fragmentTag = "WorkVideoSecondCreationFragment";
            currentFragment = (WorkListFragment3) supportFragmentManager.findFragmentByTag(fragmentTag);
            if (currentFragment == null) {
                currentFragment = new WorkListFragment3();
            }
        }

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // A fragment found by tag that is already added is skipped, so the commit may carry no
        // operations.
        if (!currentFragment.isAdded()) transaction.add(R.id.content_fl, currentFragment, fragmentTag);
        transaction.commit();
    }
}
