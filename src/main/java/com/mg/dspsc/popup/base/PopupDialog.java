/*
 * Wraps a PopupWindow around an inflated layout. setOnActionListener wires taps on child views to
 * a listener that gets this dialog, and showAt places the window below or above an anchor view.
 */
package com.mg.dspsc.popup.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small menu shown next to a view, built from a layout; tapping outside closes it.
 */
public class PopupDialog {

    /**
     * A tap on one of the popup's views.
     */
    public interface OnActionListener {
        void onClick(PopupDialog dialog, View view);
    }

    protected final Context context;
    protected final View contentView;
    protected final PopupWindow popupWindow;

    public PopupDialog(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The transparent background lets an outside touch close the window on platform versions
        // that need a background for that.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setAnimationStyle(int styleId) {
        popupWindow.setAnimationStyle(styleId);
    }

    public void setOnActionListener(int viewId, OnActionListener listener) {
        View view = contentView.findViewById(viewId);
        // An id missing from the layout gets no listener and raises no error.
        if (view != null) {
            view.setOnClickListener(v -> listener.onClick(this, v));
        }
    }

    /**
     * Gravity.BOTTOM shows the popup below the anchor, any other value above it.
     */
    public void showAt(View anchor, int gravity) {
        if (gravity == Gravity.BOTTOM) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        } else {
            // The window is wrap-content, so its height is unknown before it shows, and measuring
            // gives it. Example: an anchor 120 px high and a menu 300 px high give an offset of
            // -420, which puts the menu's bottom at the anchor's top.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + contentView.getMeasuredHeight()));
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
