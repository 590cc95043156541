/*
 * Builds the tab title views for a MagicIndicator navigator, using the titles and viewPager fields
 * inherited from IndicatorTitleAdapter. Each title inflates a layout holding a text and an icon. A
 * selected tab shows the icon with 16sp bold theme-colored text, and a deselected tab hides it and
 * uses 14sp plain title-colored text. Tapping a title moves the pager to that index, and
 * getIndicator returns null, so no indicator is drawn under the titles.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mg.dspsc.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TitleViewFactory extends IndicatorTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.layout_home_indicator);
        TextView titleText = titleView.findViewById(R.id.home_indicator_text);
        ImageView iconView = titleView.findViewById(R.id.home_indicator_ima);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int i1) {
                iconView.setVisibility(View.VISIBLE);
                titleText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                titleText.setTextSize(16f);
                // The current text is re-wrapped as a plain string with a new span, which drops
                // the earlier span, so bold and normal do not stack.
                SpannableString msp = new SpannableString(titleText.getText().toString());
                msp.setSpan(new StyleSpan(Typeface.BOLD), 0, msp.length(), 0);
                titleText.setText(msp);
            }

            @Override
            public void onDeselected(int i, int i1) {
                iconView.setVisibility(View.GONE);
                titleText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                titleText.setTextSize(14f);
                SpannableString msp = new SpannableString(titleText.getText().toString());
                msp.setSpan(new StyleSpan(Typeface.NORMAL), 0, msp.length(), 0);
                titleText.setText(msp);
            }

            @Override
            public void onLeave(int i, int i1, float v, boolean b) {

            }

            @Override
            public void onEnter(int i, int i1, float v, boolean b) {

            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is the final parameter captured when the view was built, so each title
                // always selects its own page.
                viewPager.setCurrentItem(index);
            }
        });
        // The text is set without styling; the navigator's onSelected and onDeselected calls apply
        // the style.
        titleText.setText(titles.get(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }
}
