/*
 * Crop box over a video with the area outside shaded and L-shaped marks at the corners. buildBox
 * fits the box once the view has a size, and boxSet guards it so a rebuild happens only on a size
 * change or an explicit updateCropRect; onDraw builds it if still missing. A touch down picks
 * through hit whether a corner is resized or the box moved, and move events apply move or resize,
 * each keeping the box inside the view.
 */
package com.mg.dspsc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop box laid over a video. The box is dragged by its inside and resized by its corners; with
 * an aspect (width / height) set it keeps that aspect, with -1 it is free. getCutArr gives the box
 * as {left, top, right, bottom} in this view's pixels, getRectWidth / getRectHeight the area it
 * lives in, so callers scale it to video pixels.
 */
public class CutView extends View {

    private final RectF box = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Density-scaled in the constructor: corner grab reach 24dp, minimum box side 40dp, corner
     * mark length 16dp.
     */
    private final float touchRadius;
    private final float minSize;
    private final float cornerLength;

    /** Width / height of the box; 0 or less means free. */
    private float aspect = -1f;
    /**
     * False until buildBox has fitted the box to a non-zero size; while false the box keeps its
     * old or empty value.
     */
    private boolean boxSet;

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;
    /**
     * Set on touch down from hit and held for the whole gesture.
     */
    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
        cornerLength = 16 * density;
        maskPaint.setColor(0x80000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * width / height of the box, e.g. 9f / 16f; -1 for a free box. Takes effect on the next
     * updateCropRect / resetCropRect.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    /** The box as {left, top, right, bottom} in this view's pixels. */
    public float[] getCutArr() {
        return new float[]{box.left, box.top, box.right, box.bottom};
    }

    public float getRectWidth() {
        // The box's coordinates are relative to this whole view, so the view's size is the
        // reference for scaling; e.g. a box 540 wide in a 1080-wide view over a 1920-wide video
        // covers 960 video pixels.
        return getWidth();
    }

    public float getRectHeight() {
        return getHeight();
    }

    /** Rebuilds the box for the current aspect and size: as large as fits, centred. */
    public void updateCropRect() {
        // Clearing boxSet is what makes buildBox run instead of returning at once. With no size
        // yet, the box is built later in onSizeChanged or onDraw.
        boxSet = false;
        buildBox(getWidth(), getHeight());
        invalidate();
    }

    public void resetCropRect() {
        updateCropRect();
    }

    public void refresh() {
        updateCropRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change discards a user-adjusted box and centres a new one.
        boxSet = false;
        buildBox(w, h);
    }

    private void buildBox(int width, int height) {
        if (width <= 0 || height <= 0 || boxSet) {
            return;
        }
        float boxWidth = width;
        float boxHeight = height;
        if (aspect > 0) {
            // Example: view 1080x1080 with aspect 9/16 = 0.5625: ratio 1 > 0.5625, so width =
            // 607.5 and left = 236.25. View 1080x1920 gives ratio 0.5625, not greater, so height =
            // 1080 / 0.5625 = 1920, the whole view.
            if (width / (float) height > aspect) {
                boxWidth = height * aspect;
            } else {
                boxHeight = width / aspect;
            }
        }
        float left = (width - boxWidth) / 2f;
        float top = (height - boxHeight) / 2f;
        box.set(left, top, left + boxWidth, top + boxHeight);
        boxSet = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a draw before any size callback built the box; at zero size buildBox does nothing
        // and the empty box is drawn.
        if (!boxSet) {
            buildBox(getWidth(), getHeight());
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, box.top, maskPaint);
        canvas.drawRect(0, box.bottom, width, height, maskPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, maskPaint);
        canvas.drawRect(box.right, box.top, width, box.bottom, maskPaint);
        canvas.drawRect(box, borderPaint);
        // Corner marks shrink to half the shorter side so they never cross on a small box.
        float c = Math.min(cornerLength, Math.min(box.width(), box.height()) / 2);
        canvas.drawLine(box.left, box.top, box.left + c, box.top, cornerPaint);
        canvas.drawLine(box.left, box.top, box.left, box.top + c, cornerPaint);
        canvas.drawLine(box.right, box.top, box.right - c, box.top, cornerPaint);
        canvas.drawLine(box.right, box.top, box.right, box.top + c, cornerPaint);
        canvas.drawLine(box.left, box.bottom, box.left + c, box.bottom, cornerPaint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - c, cornerPaint);
        canvas.drawLine(box.right, box.bottom, box.right - c, box.bottom, cornerPaint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - c, cornerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(x, y);
                lastX = x;
                lastY = y;
                // Returning false for touches away from the box and corners lets the gesture go to
                // views behind.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    move(x - lastX, y - lastY);
                } else if (dragMode != NONE) {
                    // Resizing uses the absolute finger position, moving uses deltas.
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                // Events of extra fingers fall here and do not end the drag.
                return super.onTouchEvent(event);
        }
    }

    private int hit(float x, float y) {
        // Corners are tested before the inside and in this order, so where touch zones overlap on
        // a small box the first match wins.
        if (near(x, y, box.left, box.top)) {
            return LEFT_TOP;
        } else if (near(x, y, box.right, box.top)) {
            return RIGHT_TOP;
        } else if (near(x, y, box.left, box.bottom)) {
            return LEFT_BOTTOM;
        } else if (near(x, y, box.right, box.bottom)) {
            return RIGHT_BOTTOM;
        } else if (box.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        // A square zone reaching touchRadius on each side of the corner, inside and outside the
        // box.
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void move(float dx, float dy) {
        // Keeps the box in the view: dx goes no further left than -box.left and no further right
        // than the gap to the right edge.
        dx = Math.max(-box.left, Math.min(dx, getWidth() - box.right));
        dy = Math.max(-box.top, Math.min(dy, getHeight() - box.bottom));
        box.offset(dx, dy);
    }

    /**
     * The dragged corner follows the finger, the opposite corner stays; the box stays inside the
     * view, at least minSize, and at the aspect when one is set.
     */
    private void resize(float x, float y) {
        boolean left = dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM;
        boolean top = dragMode == LEFT_TOP || dragMode == RIGHT_TOP;
        float anchorX = left ? box.right : box.left;
        float anchorY = top ? box.bottom : box.top;
        // Room from the fixed corner to the view edge in the dragged direction.
        float maxWidth = left ? anchorX : getWidth() - anchorX;
        float maxHeight = top ? anchorY : getHeight() - anchorY;
        // abs keeps the size positive when the finger crosses past the anchor, so the box never
        // flips; it grows on the dragged side.
        float width = Math.max(minSize, Math.min(Math.abs(x - anchorX), maxWidth));
        float height = Math.max(minSize, Math.min(Math.abs(y - anchorY), maxHeight));
        if (aspect > 0) {
            // Width leads, height follows; e.g. aspect 0.5625 and width 540 give height 960, and
            // if only 800 fits, height becomes 800 and width 450.
            height = width / aspect;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * aspect;
            }
        }
        // Final caps keep the box inside the view even when minSize asks for more room than there
        // is.
        width = Math.min(width, maxWidth);
        height = Math.min(height, maxHeight);
        // The box is rebuilt from the anchor so the opposite corner stays exactly where it was.
        box.left = left ? anchorX - width : anchorX;
        box.right = left ? anchorX : anchorX + width;
        box.top = top ? anchorY - height : anchorY;
        box.bottom = top ? anchorY : anchorY + height;
    }
}
