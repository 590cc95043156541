package com.mg.dspsc.aiui.adapter;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator adapter over a list of tab titles tied to a ViewPager; subclasses build the title
 * views and switch viewPager to the tapped index.
 */
public abstract class IndicatorTitleAdapter extends CommonNavigatorAdapter {

    protected List<String> titles = new ArrayList<>();
    protected ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<>() : titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
