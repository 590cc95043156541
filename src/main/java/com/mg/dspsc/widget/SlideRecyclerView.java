/*
 * Lets each row of a list slide left by an amount that follows the finger, clamped to the width of
 * the row's menu, then animates it fully open or closed. A touch down picks the row under the
 * finger and closes any other open row. A mostly horizontal move past the touch slop takes over
 * the gesture, onTouchEvent then drags the row, and lifting the finger starts a Scroller that
 * computeScroll plays out. flingView is the row of the current gesture and openView is the row
 * left open; closeMenu resets both rows at once.
 */
package com.mg.dspsc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to reveal a menu. A row's root must be a horizontal layout
 * whose last child is the menu (for example a delete button) placed right of the full-width
 * content. At most one row is open; closeMenu closes it.
 */
public class SlideRecyclerView extends RecyclerView {

    /**
     * The scaled distance a finger must travel horizontally before a drag counts as a slide rather
     * than a tap.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private final Rect frame = new Rect();

    /**
     * Row under the latest touch down; openView is the row that was last settled open, so at most
     * one row is open at a time.
     */
    private ViewGroup flingView;
    private ViewGroup openView;
    /**
     * Width of flingView's last child, read at touch down; 0 means the row can't slide.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX and downY stay fixed for the slop test, while lastX follows each move so
                // the drag can apply per-event deltas.
                downX = lastX = x;
                downY = y;
                sliding = false;
                // A new touch stops a running settle animation, leaving the row wherever it had
                // scrolled to.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                ViewGroup touched = findRowUnder((int) x, (int) y);
                // Touching a different row, or empty space, closes the open row; touching the open
                // row itself leaves it open.
                if (openView != null && openView != touched) {
                    closeMenu();
                }
                flingView = touched;
                menuWidth = menuWidthOf(flingView);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // For example, with a slop of 8, dx -20 and dy 5 intercept, while dx -20 and dy 30
                // stays a vertical list scroll. Returning true sends the rest of the gesture to
                // onTouchEvent.
                if (flingView != null && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (sliding && flingView != null) {
            float x = e.getX();
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left raises scrollX. For example, scrollX 30, lastX 200 and x 180
                    // give a target of 50, which a menu width of 40 clamps to 40.
                    int target = (int) (flingView.getScrollX() + (lastX - x));
                    flingView.scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                    lastX = x;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int scrollX = flingView.getScrollX();
                    // The row opens only if more than half the menu shows. With a menu width of
                    // 120, a scrollX of 70 scrolls 50 further to open, while 60 is not more than
                    // 60 and scrolls back to 0.
                    if (scrollX > menuWidth / 2) {
                        scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0);
                        openView = flingView;
                    } else {
                        scroller.startScroll(scrollX, 0, -scrollX, 0);
                        openView = null;
                    }
                    sliding = false;
                    invalidate();
                    return true;
                default:
                    // While sliding, every other action is consumed so the list itself neither
                    // scrolls nor clicks.
                    return true;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        // A settle that opens sets openView, so it animates openView; a settle that closes clears
        // openView, so it falls back to flingView, the same row.
        ViewGroup target = openView != null ? openView : flingView;
        if (scroller.computeScrollOffset() && target != null) {
            target.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * Closes the open row at once, if any.
     */
    public void closeMenu() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
        if (flingView != null && flingView.getScrollX() != 0) {
            flingView.scrollTo(0, 0);
        }
    }

    @Nullable
    private ViewGroup findRowUnder(int x, int y) {
        // Searches from the last child so the child drawn on top wins. A hit on a child that is
        // not a ViewGroup returns null, so that row never slides.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return child instanceof ViewGroup ? (ViewGroup) child : null;
                }
            }
        }
        return null;
    }

    private static int menuWidthOf(@Nullable ViewGroup row) {
        // A row needs content plus a menu to slide. The width is the laid-out width, so it is 0
        // before layout.
        if (row == null || row.getChildCount() < 2) {
            return 0;
        }
        return row.getChildAt(row.getChildCount() - 1).getWidth();
    }
}
