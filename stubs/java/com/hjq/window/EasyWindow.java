/*
 * Unlike EasyWindow, which adds its view through WindowManager and puts the offsets into the
 * window's layout params, this stub wraps the content view in a FrameLayout. It adds that frame to
 * the activity's android.R.id.content and applies the offsets as view translation. The window
 * therefore lives inside that activity's view tree and is drawn and removed with it.
 */
package com.hjq.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hjq.window.draggable.BaseDraggable;

/**
 * Stand-in for EasyWindow (com.hjq.window), a floating-window helper no registry here serves. The
 * window is an activity-level overlay: its content view is laid over the activity's content at
 * the given gravity and moved by the x/y offsets (screen directions: negative y moves it up).
 */
public class EasyWindow<X extends EasyWindow<?>> {

    /** Click on a view of the window. */
    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> easyWindow, V view);
    }

    private final Activity activity;
    private View contentView;
    private BaseDraggable draggable;
    private int gravity = Gravity.CENTER;
    private int xOffset;
    private int yOffset;
    private boolean showing;
    private WindowFrame windowView;

    public EasyWindow(Activity activity) {
        this.activity = activity;
    }

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    @SuppressWarnings("unchecked")
    private X self() {
        return (X) this;
    }

    public X setContentView(int layoutId) {
        FrameLayout parent = new FrameLayout(activity);
        contentView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        return self();
    }

    public X setDraggable(BaseDraggable draggable) {
        this.draggable = draggable;
        return self();
    }

    public X setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    public X setXOffset(int px) {
        this.xOffset = px;
        return self();
    }

    public X setYOffset(int px) {
        this.yOffset = px;
        return self();
    }

    public X setImageDrawable(int viewId, int drawableId) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableId);
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> X setOnClickListener(int viewId, final OnClickListener<V> listener) {
        final V view = (V) findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(v -> listener.onClick(EasyWindow.this, view));
        }
        return self();
    }

    public <V extends View> V findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return showing;
    }

    public X show() {
        if (showing || contentView == null) {
            return self();
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams source = contentView.getLayoutParams();
        int width = source != null ? source.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = source != null ? source.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        windowView = new WindowFrame(activity, draggable);
        windowView.addView(contentView, new FrameLayout.LayoutParams(width, height));
        windowView.setTranslationX(xOffset);
        windowView.setTranslationY(yOffset);
        root.addView(windowView, new FrameLayout.LayoutParams(width, height, gravity));
        showing = true;
        return self();
    }

    public void cancel() {
        if (showing && windowView.getParent() instanceof ViewGroup) {
            ((ViewGroup) windowView.getParent()).removeView(windowView);
            windowView.removeView(contentView);
        }
        showing = false;
    }

    /**
     * Here recycle only cancels, so the window can be shown again. EasyWindow's recycle also drops
     * the window's references after cancelling.
     */
    public void recycle() {
        cancel();
    }

    /** The window: holds the content view and, with a draggable, takes over a touch once it moves. */
    private static final class WindowFrame extends FrameLayout {
        private final BaseDraggable draggable;
        private final int touchSlop;
        private float downX;
        private float downY;

        WindowFrame(Activity activity, BaseDraggable draggable) {
            super(activity);
            this.draggable = draggable;
            this.touchSlop = android.view.ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
            if (draggable == null) {
                return false;
            }
            if (ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                draggable.onTouch(this, ev);
                return false;
            }
            return ev.getActionMasked() == android.view.MotionEvent.ACTION_MOVE
                    && Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > touchSlop;
        }

        @Override
        public boolean onTouchEvent(android.view.MotionEvent ev) {
            if (draggable == null) {
                return super.onTouchEvent(ev);
            }
            draggable.onTouch(this, ev);
            return true;
        }
    }
}
