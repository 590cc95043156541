/*
 * Makes one centred 15sp TextView tab per inherited title, with 16dp side padding, wrapped in a
 * CommonPagerTitleView. When selected the text turns white and fake-bold; when deselected it turns
 * a fixed grey at regular weight. Tapping a tab moves the inherited viewPager to its index, and no
 * indicator line is supplied.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Text tabs over a ViewPager on a dark title bar: the selected title white and bold, the others
 * grey. Tapping a title shows its page.
 */
public class ViewPagerTitleAdapter extends IndicatorTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        TextView textView = new TextView(context);
        // Converts 16dp to pixels for the current density, giving 48px at density 3; the cast
        // truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        // The size is set once here because, unlike colour and weight, it is the same in both
        // states.
        textView.setTextSize(15f);
        textView.setText(titles.get(index));
        titleView.setContentView(textView);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int count) {
                textView.setTextColor(Color.WHITE);
                textView.getPaint().setFakeBoldText(true);
            }

            @Override
            public void onDeselected(int i, int count) {
                // An ARGB value with full alpha. Both callbacks set colour and weight, so neither
                // state carries over into the other.
                textView.setTextColor(0xFF8A8F99);
                textView.getPaint().setFakeBoldText(false);
            }

            @Override
            public void onLeave(int i, int count, float percent, boolean leftToRight) {
            }

            @Override
            public void onEnter(int i, int count, float percent, boolean leftToRight) {
            }
        });
        titleView.setOnClickListener(v -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Null leaves the navigator with no indicator to draw.
        return null;
    }
}
