/*
 * Creates one plain TextView tab per inherited title, centred with 12dp padding on each side,
 * inside a CommonPagerTitleView. Selection callbacks switch the tab between the theme colour at
 * 16sp bold and the title colour at 14sp regular. A tap moves the inherited viewPager to the tab's
 * index, and no indicator is drawn.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.mg.dspsc.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Plain text tabs (home examples, AI drawing, VIP centre, copy innovation): the selected title bold 16sp in the theme colour, the others 14sp in the title
 * colour. No indicator line.
 */
public class TitleNavigatorAdapter extends IndicatorTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        android.widget.TextView textView = new android.widget.TextView(context);
        // Converts 12dp to pixels for the display density, giving 36px at density 3; the cast
        // drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(android.view.Gravity.CENTER);
        textView.setText(titles.get(index));
        titleView.setContentView(textView);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int count) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                // A bare float passed to setTextSize is read as sp, so the size follows the user's
                // font scale.
                textView.setTextSize(16f);
                // Fake bold thickens the strokes of the current typeface, so no bold typeface has
                // to be set.
                textView.getPaint().setFakeBoldText(true);
            }

            @Override
            public void onDeselected(int i, int count) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                textView.setTextSize(14f);
                textView.getPaint().setFakeBoldText(false);
            }

            @Override
            public void onLeave(int i, int count, float percent, boolean leftToRight) {
            }

            @Override
            public void onEnter(int i, int count, float percent, boolean leftToRight) {
            }
        });
        // Guarded because viewPager stays null until setViewPager is called.
        titleView.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }
}
