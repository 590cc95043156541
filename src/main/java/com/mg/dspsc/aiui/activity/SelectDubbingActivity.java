/*
 * Anchor selection screen: a volume slider kept in sync with AnchorManager, and tabs built once
 * AnchorManager returns the anchor types. The tabs are a fixed "收藏" tab (AnchorFragment "0")
 * followed by one AnchorFragment per type, in the types' order. The pager opens on index 1, and
 * each page change calls onStop on the fragment of the page being left. Back and cancel both close
 * the screen.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.fragment.AnchorFragment;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.AnchorTypes;

import java.util.ArrayList;
import java.util.List;

public class SelectDubbingActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private TextView titleText;
    private SeekBar volumeSeekBar;
    private TextView volumeText;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View backView, cancelView;
    /**
     * Replaced in initView by AnchorManager's stored volume, then tracks the slider; getVolume
     * returns it.
     */
    private int volume = 50;

    private List<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    /**
     * Null until the types callback fires; setupTabs reads it and is only called from that
     * callback.
     */
    AnchorTypes anchorTypes;
    /**
     * Starts at 1 to match the tab shown first, so the first page change stops fragment 1.
     */
    int currentPage = 1;

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleText = rootView.findViewById(R.id.m_title_tv);
        volumeSeekBar = rootView.findViewById(R.id.sb_speed);
        volumeText = rootView.findViewById(R.id.tv_speed);
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        backView = rootView.findViewById(R.id.m_back_iv);
        cancelView = rootView.findViewById(R.id.cancel_tv);
        // Back and cancel both end in onViewClicked, which finishes for either id.
        backView.setOnClickListener(v->handleBackClick(v));
        cancelView.setOnClickListener(v->handleCancelClick(v));
    }

    private void handleBackClick(View v) {
        onViewClicked(v);
    }

    private void handleCancelClick(View v) {
        onViewClicked(v);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectDubbingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dubbing;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleText.setText("主播选择");
        volume = AnchorManager.getInstance().getAnchorVolume();
        // Tabs are built only inside onSuccess2, the only method overridden here, so the pager
        // stays empty until the types arrive.
        AnchorManager.getInstance().getAnchorTypes(new AnchorManager.TypeCallback<AnchorTypes>() {
            @Override
            public void onSuccess2(AnchorTypes data) {
                anchorTypes = data;
                setupTabs();
            }
        });
        // The progress is set before the listener is attached, so loading the stored value does
        // not write it back or post an event.
        volumeSeekBar.setProgress(AnchorManager.getInstance().getAnchorVolume());
        volumeText.setText(volumeSeekBar.getProgress() + "");
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volume = progress;
                volumeText.setText(volume + "");
                // Every change is written to AnchorManager at once. On release the value is
                // written again, the manager is marked ready, and one "refresh"/"anchor" event
                // goes out per drag.
                AnchorManager.getInstance().setAnchorVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AnchorManager.getInstance().setAnchorVolume(volume);
                AnchorManager.getInstance().setReady(true);
                RxBus.get().post("refresh", new SessionData("anchor"));
            }
        });
    }

    private void setupTabs() {
        // Clearing both lists keeps titles and fragments index-aligned if the tabs are rebuilt.
        fragments.clear();
        tabTitles.clear();
        tabTitles.add("收藏");
        fragments.add(AnchorFragment.newInstance("0"));
        // Both loops walk the items in the same order, so tab i+1 holds type i. For example, three
        // types give four tabs: favourites plus three.
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            tabTitles.add(anchorTypes.getItems().get(i).getName());
        }
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            fragments.add(AnchorFragment.newInstance(anchorTypes.getItems().get(i).getType()));
        }
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays created rather than being torn down
        // when off screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setViewPager(viewPager, tabTitles.toArray(new String[0]));
        // Index 1 is the first type tab, not favourites; the tab strip and the pager are both
        // moved so they agree.
        tabLayout.setCurrentTab(1);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 切换页面时停止上一页的fragment
                Fragment fragment = pagerAdapter.getItem(currentPage);
                if (fragment instanceof AnchorFragment) {
                    ((AnchorFragment) fragment).onStop();
                }
                // Records the new page so the next switch stops it; for example, moving from 1 to
                // 3 stops fragment 1 and sets currentPage to 3.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv || id == R.id.cancel_tv) {
            finish();
        }
    }

    /**
     * Returns the last volume loaded from AnchorManager or set by the slider.
     */
    public int getVolume() {
        return this.volume;
    }
}
