/*
 * Rotates the whole text drawing by a stored angle about the view's centre, then lets the normal
 * text drawing run on the rotated canvas.
 */
package com.mg.dspsc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn rotated by an angle (degrees, clockwise) around its centre, e.g. a slanted
 * watermark.
 */
public class RotateTextView extends AppCompatTextView {

    private int angle;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the angle and calls invalidate so the next onDraw uses it; until this is called the
     * angle is 0 and the text draws unrotated.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore pair keeps the rotation to super.onDraw's text, so later drawing on
        // the same canvas is not rotated.
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
