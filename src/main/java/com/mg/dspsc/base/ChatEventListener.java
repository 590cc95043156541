package com.mg.dspsc.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs actions on the main thread, at once or after a delay, for the classes that implement it
 * (application, managers, screens).
 */
public interface ChatEventListener {

    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    default void post(Runnable action) {
        MAIN_HANDLER.post(action);
    }

    default void postDelayed(Runnable action, long delayMillis) {
        MAIN_HANDLER.postDelayed(action, delayMillis);
    }
}
