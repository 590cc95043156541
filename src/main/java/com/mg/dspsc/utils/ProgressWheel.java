/*
 * Redraws itself on every animation frame while visible, turning a 270-degree arc by 6 degrees
 * each frame, so one full turn takes 60 frames. The colour is fixed in the constructor, and only
 * the stroke width can be changed.
 */
package com.mg.dspsc.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate loading wheel: a spinning arc whose stroke width is set with setBarWidth.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * In pixels, since it goes straight to setStrokeWidth; the default is 4.
     */
    private int barWidth = 4;
    private float startAngle = 0f;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#FF3D7BFF"));
        barPaint.setStrokeWidth(barWidth);
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        barPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, because the stroke is centred on the path: with
        // barWidth 4 on a 100x100 view without padding, the oval spans 2 to 98, so the stroke
        // stays inside the view.
        float half = barWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, startAngle, 270f, false, barPaint);
        // When the view is not visible, the angle stays put and no new frame is asked for;
        // spinning picks up again only on a later redraw.
        if (getVisibility() == VISIBLE) {
            startAngle = (startAngle + 6f) % 360f;
            postInvalidateOnAnimation();
        }
    }
}
