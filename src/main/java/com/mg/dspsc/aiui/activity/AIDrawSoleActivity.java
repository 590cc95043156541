/*
 * Hosts one AI-drawing fragment in content_fl, chosen by the int extra "key". Key 0 shows
 * AiDrawTextToImageFragment, which receives the parcelable "key2" data and the "from" title. Any
 * other key shows CursesFragment under the title "图生图". The status bar and soft-keyboard resize
 * mode are set first, so the fragment's input stays above the keyboard.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.fragment.AiDrawTextToImageFragment;
import com.mg.dspsc.aiui.fragment.CursesFragment;
import com.mg.dspsc.binding.ContentBinding;
import com.mg.dspsc.network.bean.AiDrawInfo2;
import com.mg.dspsc.utils.StringUtil;

/**
 * AI绘画
 */
public class AIDrawSoleActivity extends BaseVBActivity<ContentBinding> {

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .titleBar(getBinding().rootLayout.titleBar)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        Intent iin = getIntent();
        // A missing "key" extra defaults to 0, which selects the text-to-image branch.
        int key = iin.getIntExtra("key", 0);
        AiDrawInfo2 data = getIntent().getParcelableExtra("key2");
        String title = iin.getStringExtra("from");

        setupBackButton();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (key == 0) {
            // The "from" extra doubles as the page title when it is non-empty; otherwise "文生图" is
            // used.
            if (StringUtil.isNotEmpty(title)) {
                setTitleText(title);
            } else {
                setTitleText("文生图");
            }
            // Looking the fragment up by tag first lets a recreated activity reuse the fragment
            // the FragmentManager restored. The isAdded check then keeps it from being added to
            // the container a second time.
            currentFragment = fragmentManager.findFragmentByTag("AiDrawTextToImageFragment");
            if (currentFragment == null) {
                currentFragment = AiDrawTextToImageFragment.newInstance(data, title);
            }
            if (!currentFragment.isAdded())
                transaction.add(R.id.content_fl, currentFragment, "AiDrawTextToImageFragment");
        } else {
            setTitleText("图生图");
            // This tag must match the tag in the add call below, or each recreation would add
            // another CursesFragment.
            currentFragment = fragmentManager.findFragmentByTag("AiDrawImageToImageFragment");
            if (currentFragment == null) {
                currentFragment = new CursesFragment();
            }
            if (!currentFragment.isAdded())
                transaction.add(R.id.content_fl, currentFragment, "AiDrawImageToImageFragment");
        }
        // The transaction is committed even when nothing was added, in which case it changes
        // nothing.
        transaction.commit();
    }

    private Fragment currentFragment;

}
