package com.hjq.window.draggable;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for EasyWindow's drag behaviour base (com.hjq.window), which no registry here serves.
 * Moves the window's view with the finger once it has moved past the touch slop; a tap is left
 * to the click listeners.
 */
public abstract class BaseDraggable implements View.OnTouchListener {

    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean moved;
    private int touchSlop = -1;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchSlop < 0) {
                    touchSlop = android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                }
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = view.getTranslationX();
                startY = view.getTranslationY();
                moved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!moved && Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    view.setTranslationX(startX + dx);
                    view.setTranslationY(startY + dy);
                }
                return moved;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    onDragEnd(view);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Called when a drag ends. */
    protected void onDragEnd(View view) {
    }
}
