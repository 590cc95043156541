/*
 * Builds the tab views for a MagicIndicator CommonNavigator from the inherited titles list. Each
 * tab inflates its own indicator layout and toggles its background, marker and text colour as the
 * navigator reports selection. A tap moves the inherited viewPager to the tab's index, and no
 * separate indicator is drawn.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mg.dspsc.R;
import com.mg.dspsc.binding.IndicatorVideoBinding;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Tabs with a background and marker (layout_video_second_creation_indicator): the selected
 * tab shows its background and marker and theme-coloured text.
 */
public class IndicatorNavigatorAdapter extends IndicatorTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        // Inflated without a parent because the CommonPagerTitleView takes the root as its content
        // view on the next line.
        IndicatorVideoBinding binding = IndicatorVideoBinding.inflate(LayoutInflater.from(context));
        titleView.setContentView(binding.getRoot());
        binding.indicatorText.setText(titles.get(index));
        // Both callbacks set all three properties, so a tab never keeps its previous look.
        // INVISIBLE rather than GONE keeps the background and marker occupying their layout space,
        // so the tab's size does not change as selection moves.
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int count) {
                binding.bgImage.setVisibility(View.VISIBLE);
                binding.indicatorImage.setVisibility(View.VISIBLE);
                binding.indicatorText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            }

            @Override
            public void onDeselected(int i, int count) {
                binding.bgImage.setVisibility(View.INVISIBLE);
                binding.indicatorImage.setVisibility(View.INVISIBLE);
                binding.indicatorText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            }

            @Override
            public void onLeave(int i, int count, float percent, boolean leftToRight) {
            }

            @Override
            public void onEnter(int i, int count, float percent, boolean leftToRight) {
            }
        });
        // viewPager stays null until setViewPager is called, so a tap before then does nothing.
        titleView.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null gives the navigator no indicator line to draw.
        return null;
    }
}
