/*
 * Builds dialogs from a layout through a chainable Builder that stores content, window placement,
 * animation, cancel flags and click listeners keyed by view id. The content view exists from
 * setContentView on, so callers can find and prepare its views before any dialog exists. create()
 * makes a BottomDialog, applies the stored settings and binds every stored listener; after that,
 * each setter also applies to the live dialog at once. show() creates the dialog on first use and
 * reuses it afterwards.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.mg.dspsc.R;

/**
 * Dialog built from any layout by a {@link Builder}: content, gravity (bottom sheet or centred),
 * window animation, cancel rules and per-view click listeners that receive the dialog.
 */
public class BottomDialog extends Dialog {

    /**
     * Click on a view of the dialog's layout.
     */
    public interface OnViewClickListener<V extends View> {
        /**
         * dialog is the builder's dialog at click time, so the handler can dismiss it.
         */
        void onClick(BottomDialog dialog, V view);
    }

    public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * The content view is inflated by setContentView at once, so findViewById works before show();
     * the dialog itself is created on the first show() and reused afterwards.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context context;
        /**
         * Null until create(); the setters check it to choose between only storing a value and
         * also applying it.
         */
        private BottomDialog dialog;
        private View contentView;

        /**
         * Centred by default; BOTTOM also changes the default width to the full screen.
         */
        private int gravity = Gravity.CENTER;
        /**
         * 0 means unset, so a width of exactly 0 cannot be requested.
         */
        private int width;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Keyed by view id, so a second listener for the same id replaces the first.
         */
        private final SparseArray<OnViewClickListener<? extends View>> clickArray = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public B setContentView(@LayoutRes int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching lets the root's
            // layout_width and layout_height take effect while the view stays free for the dialog.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            if (dialog != null) {
                dialog.setContentView(contentView);
            }
            // The unchecked cast to B lets a subclass builder keep chaining its own methods after
            // these.
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            if (dialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        /**
         * The window width (px, or MATCH_PARENT / WRAP_CONTENT); unset, the gravity decides.
         */
        public B setWidth(int width) {
            this.width = width;
            if (dialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int animStyle) {
            this.animStyle = animStyle;
            if (dialog != null) {
                applyWindow();
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(canceled);
            }
            return (B) this;
        }

        public B setOnClickListener(@IdRes int id, OnViewClickListener<? extends View> listener) {
            clickArray.put(id, listener);
            if (contentView != null) {
                // Binds at once when content exists; create() binds every stored listener again,
                // replacing these with the same handlers.
                bindClick(id, listener);
            }
            return (B) this;
        }

        private void bindClick(int id, final OnViewClickListener<? extends View> listener) {
            final View view = contentView.findViewById(id);
            // An id absent from the layout is skipped silently.
            if (view == null) {
                return;
            }
            // The handler reads dialog when clicked, not when bound. The found view must be an
            // instance of the listener's V, or the click throws ClassCastException.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnViewClickListener<View>) listener).onClick(dialog, v);
                }
            });
        }

        /**
         * Throws before setContentView. The result type is whatever the caller assigns it to,
         * unchecked, so a wrong type fails at the assignment.
         */
        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                throw new IllegalStateException("setContentView() first");
            }
            return (V) contentView.findViewById(id);
        }

        private void applyWindow() {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: width 0 with BOTTOM gives MATCH_PARENT, and with CENTER gives WRAP_CONTENT;
            // width 600 gives 600 px with either gravity.
            params.gravity = gravity;
            // A bottom sheet spans the screen width; a centred dialog keeps its layout's width.
            params.width = width != 0 ? width : gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 0 leaves the theme's window animation in place.
            if (animStyle != 0) {
                params.windowAnimations = animStyle;
            }
            window.setAttributes(params);
        }

        public BottomDialog create() {
            if (contentView == null) {
                throw new IllegalStateException("setContentView() first");
            }
            // Each call builds a fresh dialog from the same content view; show() only calls this
            // when no dialog exists yet.
            dialog = new BottomDialog(context, R.style.DialogStyle);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            applyWindow();
            for (int i = 0; i < clickArray.size(); i++) {
                bindClick(clickArray.keyAt(i), clickArray.valueAt(i));
            }
            return dialog;
        }

        public BottomDialog show() {
            // Showing on a finishing or destroyed activity's window fails, so this returns the
            // current dialog instead, which is null if none was created.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return dialog;
            }
            if (dialog == null) {
                create();
            }
            // Calling show() again while the dialog is visible does nothing.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            // The dialog is kept after dismissal, so the next show() reuses it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }
    }
}
