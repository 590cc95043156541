/*
 * Shows the expense-record screen: it sets up the status bar, back button and title, then places
 * the records fragment in the content area.
 */
package com.mg.dspsc.aiui.activity.main;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.fragment.UseHistoryFragment;
import com.mg.dspsc.binding.ExpendRecordBinding;

/**
 * Hosts the expense records (UseHistoryFragment, type "expend") in R.id.content_fl under the
 * "ExpendRecordsFragment" tag.
 */
public class ExpendRecordActivity extends BaseVBActivity<ExpendRecordBinding> {
    private UseHistoryFragment recordsFragment;
    LinearLayout contentLayout;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .titleBar(getBinding().titleBar.toolbar)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();

        setupBackButton();
        setTitleText("消耗记录");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks up the fragment by tag first, so an instance the FragmentManager already holds is
        // reused instead of a new one being created.
        recordsFragment = (UseHistoryFragment) fragmentManager.findFragmentByTag("ExpendRecordsFragment");
        if (recordsFragment == null) {
            recordsFragment = UseHistoryFragment.newInstance("expend");
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever is in content_fl, so fragments never stack there.
        transaction.replace(R.id.content_fl, recordsFragment, "ExpendRecordsFragment");
        transaction.commit();
    }
}
