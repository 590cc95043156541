/*
 * Hosts two extraction pages, one for short-video links and one for local audio/video files, in a
 * ViewPager with a MagicIndicator tab strip above it. initView binds the views, registers the
 * activity on RxBus, reads the starting tab from the "key" intent extra, and wires the pager and
 * the indicator to each other. The activity closes itself when a "refresh" event titled
 * "textChange" arrives; ExtractResultActivity posts that event after copying the extracted text.
 * The RxBus registration is undone in onDestroy.
 */
package com.mg.dspsc.aiui.extract;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.IndicatorTitleAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.ViewPagerTitleAdapter;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.util.ArrayList;

import logger.util.log.Logger2;

public class ExtractCopyActivity extends AudioBaseActivity {

    private net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;
    private android.view.View backView;
    private android.widget.LinearLayout rootLayout;
    private android.widget.TextView titleTextView;
    private androidx.viewpager.widget.ViewPager viewPager;
    /**
     * Index of the page shown first; initView replaces it with the "key" extra, which defaults to
     * 0 (the link page).
     */
    private int tabIndex =0;
    /**
     * Order must match the order fragments are added in initView, because the indicator maps
     * titles to pager pages by position.
     */
    private String[] tabTitles = {"短视频链接","本地音视频"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    private void bindViews(android.view.View rootView) {
        rootLayout = (android.widget.LinearLayout) rootView.findViewById(R.id.m_root_ll);
        titleTextView = (android.widget.TextView) rootView.findViewById(R.id.m_title_tv);
        viewPager = (androidx.viewpager.widget.ViewPager) rootView.findViewById(R.id.vp);
        magicIndicator = (net.lucode.hackware.magicindicator.MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        backView = (android.view.View) rootView.findViewById(R.id.m_back_iv);
        // The click goes through onBackButtonClick to onBackClicked, which finishes only when the
        // clicked id is the back icon.
        backView.setOnClickListener(view -> onBackButtonClick(view));
    }

    private void onBackClicked(android.view.View clickedView) {
        if (clickedView.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void onBackButtonClick(android.view.View clickedView) {
        onBackClicked(clickedView);
    }

    @Override
    protected void initView() {
        //初始化view
        android.view.View rootView = getWindow().getDecorView();
        bindViews(rootView);
        //1.注册
        RxBus.get().register(this);
        titleTextView.setText("文案提取");
        initStatusBar(rootLayout,false,false);
        // 重置tabIndex
        tabIndex = getIntent().getIntExtra("key",0);

        fragments.add(new ExtractCopyLinkFragment());
        fragments.add(new LocalVideoCopyFragment());

        // 设置适配器
        androidx.fragment.app.FragmentManager fragmentManager2 = getSupportFragmentManager();
        PagerAdapter fragmentPagerAdapter = new PagerAdapter(fragmentManager2);
        fragmentPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // 设置选中tab
        viewPager.setCurrentItem(tabIndex);
        // With two fragments the limit is 2, which keeps both pages alive instead of recreating
        // them when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);
        IndicatorTitleAdapter adapter = new ViewPagerTitleAdapter();
        adapter.setViewPager(viewPager);
        adapter.setTitles(java.util.Arrays.asList(tabTitles));

        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // The pager was moved to tabIndex before the indicator was attached, so the indicator is
        // told separately which tab to highlight at start.
        magicIndicator.onPageSelected(tabIndex);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events to a
        // destroyed activity.
        RxBus.get().unregister(this);
    }

    /**
     * Runs on the main thread for every "refresh" event; titles other than "textChange" are only
     * logged. LocalVideoCopyFragment posts nothing here, but ExtractResultActivity's extract
     * button does.
     */
    @Subscribe(tags = {@Tag(value = "refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData sessionData) {
        String text = sessionData.title;
        Logger2.log("onRefresh: " + text);
        if (text.equals("textChange")) {
            finish();
        }


    }



    /**
     * @return 布局界面
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }
}
