/*
 * Crop rectangle over a picture with the outside shaded. A touch down picks which edges to move,
 * as bit flags in dragEdges, or MOVE when inside and away from every edge; each move event then
 * shifts those edges by the finger's delta, clamped to the bounds and a minimum side.
 * frameInBitmap turns the frame into bitmap pixels, so setBounds must be called with the picture's
 * displayed area before touches or mapping give sensible results.
 */
package com.mg.dspsc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop frame laid over a picture: dragging near an edge moves that edge, dragging inside moves
 * the whole frame. The frame stays inside the picture's bounds given by setBounds.
 */
public class CropFrameView extends View {
    /**
     * Smallest width and height for edge drags, in raw pixels, not dp.
     */
    private static final float MIN_SIZE = 80f;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF bounds = new RectF();
    private final RectF frame = new RectF();
    private final float touchSlop;
    private int dragEdges;
    private float lastX, lastY;

    /**
     * Bit flags so a corner grab sets two edges, e.g. near the top-left corner dragEdges becomes
     * LEFT | TOP = 3.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    public CropFrameView(Context context) {
        this(context, null);
    }

    public CropFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An edge is grabbed within 24dp on either side of it.
        touchSlop = 24 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    /**
     * The picture's area in this view; the frame starts as the whole of it.
     */
    public void setBounds(RectF pictureBounds) {
        bounds.set(pictureBounds);
        frame.set(pictureBounds);
        invalidate();
    }

    /**
     * The frame in this view's coordinates.
     */
    public RectF getFrame() {
        return new RectF(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setBounds the frame is empty and nothing is drawn.
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = 0;
                if (Math.abs(x - frame.left) < touchSlop && y > frame.top - touchSlop && y < frame.bottom + touchSlop) dragEdges |= LEFT;
                if (Math.abs(x - frame.right) < touchSlop && y > frame.top - touchSlop && y < frame.bottom + touchSlop) dragEdges |= RIGHT;
                if (Math.abs(y - frame.top) < touchSlop && x > frame.left - touchSlop && x < frame.right + touchSlop) dragEdges |= TOP;
                if (Math.abs(y - frame.bottom) < touchSlop && x > frame.left - touchSlop && x < frame.right + touchSlop) dragEdges |= BOTTOM;
                // Edges win over moving, so a touch just inside an edge resizes rather than moves.
                // A touch away from everything returns false, so the rest of the gesture goes
                // elsewhere.
                if (dragEdges == 0 && frame.contains(x, y)) dragEdges = MOVE;
                lastX = x;
                lastY = y;
                return dragEdges != 0;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragEdges = 0;
                return true;
        }
    }

    private void drag(float dx, float dy) {
        if (dragEdges == MOVE) {
            // The delta is clamped so the frame stops at the bounds instead of sliding past; e.g.
            // frame.left 10, bounds.left 0 and dx -30 give dx -10.
            dx = Math.max(bounds.left - frame.left, Math.min(bounds.right - frame.right, dx));
            dy = Math.max(bounds.top - frame.top, Math.min(bounds.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        // Each edge is held between its bound and the opposite edge less MIN_SIZE; left and top
        // are set before right and bottom read them.
        if ((dragEdges & LEFT) != 0) frame.left = clamp(frame.left + dx, bounds.left, frame.right - MIN_SIZE);
        if ((dragEdges & RIGHT) != 0) frame.right = clamp(frame.right + dx, frame.left + MIN_SIZE, bounds.right);
        if ((dragEdges & TOP) != 0) frame.top = clamp(frame.top + dy, bounds.top, frame.bottom - MIN_SIZE);
        if ((dragEdges & BOTTOM) != 0) frame.bottom = clamp(frame.bottom + dy, frame.top + MIN_SIZE, bounds.bottom);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps the frame onto a bitmap of the given size shown in the bounds area.
     */
    public Rect frameInBitmap(int bitmapWidth, int bitmapHeight) {
        // The width alone gives the scale, so the bitmap must be shown at one uniform scale across
        // bounds; e.g. bounds 540 wide over a 1080-wide bitmap gives 0.5, and a frame edge 100 px
        // right of bounds.left maps to 200.
        float scale = bounds.width() / bitmapWidth;
        int left = Math.round((frame.left - bounds.left) / scale);
        int top = Math.round((frame.top - bounds.top) / scale);
        int right = Math.round((frame.right - bounds.left) / scale);
        int bottom = Math.round((frame.bottom - bounds.top) / scale);
        // Clips the result to the bitmap's edges.
        return new Rect(Math.max(0, left), Math.max(0, top), Math.min(bitmapWidth, right), Math.min(bitmapHeight, bottom));
    }
}
