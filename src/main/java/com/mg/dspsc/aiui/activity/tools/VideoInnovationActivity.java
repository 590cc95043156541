/*
 * Shows two extraction tools as swipeable tabs: one works from short-video links and one from
 * local audio or video files. initView finds the views in the window, adds both fragments to a
 * ViewPager and builds a MagicIndicator tab strip from tabTitles. The title at each index names
 * the fragment at the same index, so the two lists must stay in the same order.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.IndicatorTitleAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.TitleNavigatorAdapter;
import com.mg.dspsc.aiui.fragment.LocalVideoExtractFragment;
import com.mg.dspsc.aiui.fragment.ShortVideoExtractFragment;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class VideoInnovationActivity extends BaseActivity {

    private ViewGroup rootLayout;
    private View backButton;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Index 0 labels ShortVideoExtractFragment and index 1 labels LocalVideoExtractFragment, the
     * order in which initView adds them.
     */
    private final String[] tabTitles = {"短视频链接", "本地音视频"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_innovation;
    }


    private void onBackClick12(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        // Only the back icon's id closes the screen; any other view passed here does nothing.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        viewPager = rootView.findViewById(R.id.vp);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        backButton = rootView.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(view -> onBackClick12(view));
    }


    @Override
    protected void initView() {
        // bindViews has to run first, because initStatusBar on the next line uses rootLayout,
        // which bindViews sets.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        fragments.add(new ShortVideoExtractFragment());
        fragments.add(new LocalVideoExtractFragment());
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // A limit equal to the fragment count, two here, keeps both pages alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);//是否跳过中间的项，直接选中后面的项
        IndicatorTitleAdapter commonNavigatorAdapter = new TitleNavigatorAdapter();
        commonNavigatorAdapter.setViewPager(viewPager);
        commonNavigatorAdapter.setTitles(java.util.Arrays.asList(tabTitles));
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Marks tab 0 as selected to match setCurrentItem(0); ViewPagerHelper.bind then passes
        // later page changes on to the indicator.
        magicIndicator.onPageSelected(0);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
