/*
 * Hosts a two-tab AI drawing screen in which a ViewPager holds a text-to-image fragment and a
 * CursesFragment, with a MagicIndicator title strip linked to it. initView binds the views from
 * the window's decor view, applies the status bar setup, and reads the draw info and starting tab
 * from the Intent. It then builds the indicator, fills the pager and jumps to the requested tab.
 * Tapping the description view does not open a screen itself; it posts a "refresh" event on RxBus,
 * and whichever subscriber listens for that tag reacts.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.IndicatorTitleAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.TitleNavigatorAdapter;
import com.mg.dspsc.aiui.fragment.AiDrawTextToImageFragment;
import com.mg.dspsc.aiui.fragment.CursesFragment;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.base.ContextProvider;
import com.mg.dspsc.network.bean.AiDrawInfo2;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * AI绘图活动页
 *
 * 废弃类，请勿使用
 */
@Deprecated
public class AIDrawActivity extends BaseActivity implements ContextProvider {
    /**
     * Page order is fixed: index 0 is AiDrawTextToImageFragment, index 1 is CursesFragment. tabTitles
     * must follow the same order.
     */
    PagerAdapter pagerAdapter;
    /**
     * Starting tab read from the "key_index" extra; it indexes the fragments list, so 0 shows the
     * text-to-image page and 1 the curses page.
     */
    private int currentIndex;
    private LinearLayout rootLayout;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private View descView;
    private AiDrawTextToImageFragment drawFragment;
    ArrayList<Fragment> fragments = new ArrayList<>();

    private static final String[] tabTitles = new String[]{"文生图", "图生图"};

    /**
     * 初始化标题指示器
     * 配置ViewPager和MagicIndicator的联动效果
     */
    private void initIndicator() {
        // Built before any fragment is added; it needs only viewPager and tabTitles, both ready
        // once bindViews has run.
        MyCommonNavigator navigator = new MyCommonNavigator(this);
        navigator.setSkimOver(true);
        final IndicatorTitleAdapter titleAdapter = new TitleNavigatorAdapter();
        titleAdapter.setViewPager(viewPager);
        titleAdapter.setTitles(Arrays.asList(tabTitles));
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
        // Links the indicator to the pager so the highlighted title follows swipes and page
        // changes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        drawFragment = null;
    }

    private void onViewClicked(View v) {
        // Only the description view is routed here; any other id does nothing.
        if (v.getId() == R.id.m_decs_tv) {
            //前往描述生成器
            RxBus.get().post("refresh", new SessionData("draw_desc_generator"));
        }
    }

    private void onDescClick(View v) {
        onViewClicked(v);
    }

    /**
     * 绑定视图组件
     * 初始化各个视图元素的引用并设置点击事件
     */
    private void bindViews(View v) {
        // All lookups run against the decor view, so these ids must exist somewhere in this
        // window's view tree.
        rootLayout = v.findViewById(R.id.m_root_ll);
        indicator = v.findViewById(R.id.magic_indicator);
        viewPager = v.findViewById(R.id.view_pager);
        descView = v.findViewById(R.id.m_decs_tv);
        descView.setOnClickListener(this::onDescClick);
    }

    /**
     * 初始化视图
     * 配置标题栏、状态栏，初始化Fragment和ViewPager
     */
    @Override
    protected void initView() {
        // 绑定视图组件
        bindViews(getWindow().getDecorView());
        // 配置状态栏
        ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(false).fitsSystemWindows(false).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();

        // 设置标题
        setTitleText("AI绘画");

        // 获取传递的数据
        AiDrawInfo2 drawInfo = getIntent().getParcelableExtra("key");
        // A missing extra falls back to 0, the text-to-image tab.
        currentIndex = getIntent().getIntExtra("key_index", 0);

        // 初始化指示器
        initIndicator();

        // 创建并添加Fragment
        fragments.add(AiDrawTextToImageFragment.newInstance(drawInfo, null));
        // The draw info from the Intent reaches only the first page; CursesFragment is created
        // without arguments.
        fragments.add(new CursesFragment());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        // 设置ViewPager适配器
        viewPager.setAdapter(pagerAdapter);
        // With two fragments the limit is 2, so every page stays alive while swiping and the pager
        // never destroys the off-screen one.
        viewPager.setOffscreenPageLimit(fragments.size());

        // 配置ViewPager监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // 设置当前显示的页面
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw;
    }

    @Override
    public Context getContext() {
        // Satisfies ContextProvider by returning the activity itself, so holders of the provider
        // keep a reference to this activity.
        return this;
    }

}
