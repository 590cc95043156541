/*
 * Sets a gradient background, white text and centred gravity after the attributes are read, so XML
 * values for these are replaced on creation.
 */
package com.mg.baseutils.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button-like text on a rounded left-to-right gradient (theme blue to violet) with white text.
 */
public class GradientView extends AppCompatTextView {

    private static final int START_COLOR = 0xFF3D7BFF;
    private static final int END_COLOR = 0xFF8A5CFF;

    public GradientView(Context context) {
        // Instances made in code pass null attributes and get the same look.
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{START_COLOR, END_COLOR});
        // 24dp converted to pixels by screen density, e.g. 72px at density 3.
        background.setCornerRadius(24 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
    }
}
