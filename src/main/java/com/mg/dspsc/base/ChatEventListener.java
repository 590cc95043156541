package com.mg.dspsc.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs actions on the main thread, at once or after a delay, for the classes that implement it
 * (application, managers, screens). The actions are posted under the implementer as token, so
 * cancelStream drops only its own.
 */
public interface ChatEventListener {

    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    default void post(Runnable action) {
        MAIN_HANDLER.postAtTime(action, this, SystemClock.uptimeMillis());
    }

    default void postDelayed(Runnable action, long delayMillis) {
        MAIN_HANDLER.postAtTime(action, this, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Drops the actions this object posted that have not run yet (e.g. the chunks of a stopped
     * stream still waiting to be typed).
     */
    default void cancelStream() {
        MAIN_HANDLER.removeCallbacksAndMessages(this);
    }
}
