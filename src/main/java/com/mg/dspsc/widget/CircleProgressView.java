/*
 * Draws a progress ring: a full track circle plus an arc from the top whose sweep is progress /
 * max of 360 degrees. startCountdown drives setProgress from a linear ValueAnimator, and each
 * setProgress redraws and notifies the listener, so the listener fires on every animation frame.
 * The animator is cancelled and dropped when the view is hidden or detached.
 */
package com.mg.dspsc.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring that fills from 0 to max over a given time (a recording countdown) and reports each step.
 */
public class CircleProgressView extends View {

    public interface OnChangeListener {
        void onChange(float progress, float max);
    }

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 100f;
    private float progress;
    private ValueAnimator animator;
    private OnChangeListener onChangeListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4dp in pixels; both paints share it, so onDraw's half-stroke inset fits either ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF3D7CFF"));
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Capped at max, e.g. 120 with max 100 stores 100; the listener gets the capped value.
        this.progress = Math.min(progress, max);
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onChange(this.progress, max);
        }
    }

    /**
     * Runs from 0 up to target in duration milliseconds.
     */
    public void startCountdown(float target, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Reset without invalidate or listener call; the animator's updates redraw.
        progress = 0;
        animator = ValueAnimator.ofFloat(0, target);
        // setDuration rejects negative values, so they are clamped to 0, which jumps straight to
        // target.
        animator.setDuration(Math.max(duration, 0));
        animator.setInterpolator(new LinearInterpolator());
        // Example: target 100 over 10000 ms gives progress about 50 at 5000 ms; a target above max
        // stops growing at max because setProgress caps it.
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the countdown where it is; progress keeps its last value and a later
        // startCountdown starts again from 0.
        if (visibility != VISIBLE && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring's outer edge inside the padding; a
        // non-square view gives an ellipse.
        float half = backPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // -90 starts at twelve o'clock; e.g. progress 25 of 100 sweeps 90 degrees clockwise. The
        // max > 0 check avoids dividing by zero.
        canvas.drawArc(oval, -90, 360 * (max > 0 ? progress / max : 0), false, progressPaint);
    }
}
