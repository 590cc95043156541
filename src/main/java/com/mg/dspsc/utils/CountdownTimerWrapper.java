package com.mg.dspsc.utils;

import android.os.CountDownTimer;

/**
 * A reusable countdown: startTimer cancels a running countdown and starts a new one of the same
 * length, reporting each tick and the end to the listener. The tag names the countdown in logs.
 */
public class CountdownTimerWrapper {

    public interface CountdownListener {
        void onProgress(long millisUntilFinished);

        void onCountdownEnd();
    }

    private final long millisInFuture;
    private final long countDownInterval;
    private CountDownTimer timer;

    public CountdownTimerWrapper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void startTimer(final CountdownListener listener, final String tag) {
        if (timer != null) {
            timer.cancel();
        }
        LogUtils.info("countdown start: " + tag);
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onProgress(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCountdownEnd();
                }
            }
        };
        timer.start();
    }
}
