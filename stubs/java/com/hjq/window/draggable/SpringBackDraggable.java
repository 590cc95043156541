package com.hjq.window.draggable;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for EasyWindow's SpringBackDraggable (com.hjq.window), which no registry here serves.
 * After a drag the view slides back to the nearer side edge of its parent.
 */
public class SpringBackDraggable extends BaseDraggable {

    @Override
    protected void onDragEnd(View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        int parentWidth = ((ViewGroup) view.getParent()).getWidth();
        float left = view.getLeft() + view.getTranslationX();
        float center = left + view.getWidth() / 2f;
        float targetLeft = center < parentWidth / 2f ? 0 : parentWidth - view.getWidth();
        view.animate().translationX(view.getTranslationX() + (targetLeft - left)).setDuration(200).start();
    }
}
