package com.mg.dspsc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks on the main thread while a video plays, so the screen can move its position label and
 * seek bar.
 */
public class PlayerTimer {
    private static final long TICK_MS = 200;

    public interface Callback {
        /**
         * elapsedMillis: time since start, plus the start offset.
         */
        void onTick(long elapsedMillis);
    }

    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startedAt;
    private long offsetMs;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            callback.onTick(offsetMs + SystemClock.elapsedRealtime() - startedAt);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public PlayerTimer(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts (or restarts) ticking; offsetMs is added to every elapsed time reported.
     */
    public void start(long offsetMs) {
        stop();
        this.offsetMs = offsetMs;
        this.startedAt = SystemClock.elapsedRealtime();
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
