/*
 * Clips drawing to the largest circle centred in the view, lets the image view draw, then restores
 * the canvas so later drawing is not clipped.
 */
package com.mg.baseutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a circle (head pictures).
 */
public class CircleImageView extends AppCompatImageView {

    private final Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius, so a 200×100 view gets a 50px circle centred at (100,
        // 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        int save = canvas.save();
        // Only the content is clipped; the background is drawn before onDraw and stays square.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
