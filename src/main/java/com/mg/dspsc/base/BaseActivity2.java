package com.mg.dspsc.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft-keyboard helpers for screens: show or hide it, and tell whether a touch fell outside the focused
 * text field.
 */
public interface BaseActivity2 {

    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True when the focused view is a text field and the touch is outside its bounds on screen.
     */
    default boolean shouldHideKeyboard(View view, MotionEvent event) {
        if (!(view instanceof EditText) || event == null) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        float x = event.getRawX();
        float y = event.getRawY();
        return !(x > left && x < right && y > top && y < bottom);
    }
}
