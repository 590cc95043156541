package com.hjq.toast;

/**
 * Stand-in for the older ToastUtils entry point of hjq Toast (com.hjq.toast), which the Kotlin and
 * some Java callers still use; it shows the text through {@link Toaster}.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        Toaster.show(text);
    }
}
