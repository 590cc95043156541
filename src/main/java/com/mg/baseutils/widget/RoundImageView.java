/*
 * Overrides draw rather than onDraw, so the rounded clip covers the background, image and
 * foreground alike. The radius comes from the attribute on creation or from setRadius later. The
 * clip path is rebuilt from the current size on every draw.
 */
package com.mg.baseutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mg.dspsc.R;

/**
 * ImageView clipped to rounded corners (attribute riv_radius, default 7dp); the background is clipped
 * too, so a stroke drawable shows as a rounded frame.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 7dp in pixels, e.g. 21px at density 3. It is used when there are no attributes or when
        // riv_radius is not set.
        float defaultRadius = 7 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            radius = a.getDimension(R.styleable.RoundImageView_riv_radius, defaultRadius);
            // The typed array goes back to the pool here and must not be read after this.
            a.recycle();
        } else {
            radius = defaultRadius;
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Redraws so the new radius takes effect.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
