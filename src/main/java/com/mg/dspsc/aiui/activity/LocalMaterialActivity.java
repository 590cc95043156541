/*
 * Screen with one tab of local material, hosting a single MaterialTabFragment in a ViewPager
 * beneath a sliding tab strip. The activity also ties the shared GSYVideoManager to its lifecycle:
 * it pauses and resumes playback, closes a window fullscreen on back and releases every video when
 * it is destroyed.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.fragment.MaterialTabFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;

public class LocalMaterialActivity extends BaseActivity {

    private LinearLayout titleLayout;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    /**
     * setViewPager pairs these titles with the pager's pages by index, so the number of titles is
     * kept equal to the number of fragments added in initView.
     */
    private String[] tabTitles = {"素材库"};

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void bindViews(View rootView){
        titleLayout = rootView.findViewById(R.id.title_layout);
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_material;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(titleLayout, false, false);

        fragments.add(MaterialTabFragment.newInstance(1));

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        // With only one page there is no neighbour for this limit to keep alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    public void onBackPressed() {
        // A back press that closes a window-fullscreen player is consumed and does not leave the
        // screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player in GSYVideoManager, not only those this screen created.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause on pause and onResume on resume keep GSYVideoManager in step with this activity's
        // lifecycle.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    /**
     * Convenience launcher; it adds no extras or flags, so the context's own task handling
     * applies.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, LocalMaterialActivity.class);
        context.startActivity(intent);
    }
}
