/*
 * The count runs as a runnable that reposts itself and measures against elapsedRealtime, so the
 * time left stays right even when ticks arrive late. Detaching removes the runnable, and attaching
 * posts it again while the count is running.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Stand-in for CountdownView (cn.iwgang.countdownview), which no registry here serves. A text view
 * that counts down from the time given to start(ms), shown as "d天 HH:mm:ss" with the parts the
 * config selects (milliseconds as two digits), and calls the end listener once at zero. A start
 * with no time left shows zero and ends at once.
 */
public class CountdownView extends AppCompatTextView {

    private DynamicConfig config = new DynamicConfig.Builder().build();
    private OnCountdownEndListener onCountdownEndListener;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long remain = endAt - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                running = false;
                show(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            show(remain);
            postDelayed(this, config.showMillisecond ? 10 : Math.min(1000, remain % 1000 == 0 ? 1000 : remain % 1000));
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void dynamicShow(DynamicConfig dynamicConfig) {
        if (dynamicConfig != null) {
            config = dynamicConfig;
        }
        if (!running) {
            show(0);
        }
    }

    public void start(long millisecond) {
        stop();
        endAt = SystemClock.elapsedRealtime() + Math.max(0, millisecond);
        running = true;
        post(tick);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public long getRemainTime() {
        return running ? Math.max(0, endAt - SystemClock.elapsedRealtime()) : 0;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    private void show(long remain) {
        long totalSeconds = remain / 1000;
        long days = totalSeconds / 86400;
        long hours = config.showDay ? (totalSeconds % 86400) / 3600 : totalSeconds / 3600;
        long minutes = config.showHour ? (totalSeconds % 3600) / 60 : totalSeconds / 60;
        long seconds = config.showMinute ? totalSeconds % 60 : totalSeconds;
        StringBuilder text = new StringBuilder();
        if (config.showDay) {
            text.append(days).append("天 ");
        }
        if (config.showHour) {
            text.append(String.format(Locale.ROOT, "%02d", hours));
        }
        if (config.showMinute) {
            if (config.showHour) {
                text.append(':');
            }
            text.append(String.format(Locale.ROOT, "%02d", minutes));
        }
        if (config.showSecond) {
            if (config.showHour || config.showMinute) {
                text.append(':');
            }
            text.append(String.format(Locale.ROOT, "%02d", seconds));
        }
        if (config.showMillisecond) {
            text.append('.').append(String.format(Locale.ROOT, "%02d", (remain % 1000) / 10));
        }
        setText(text.toString().trim());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            post(tick);
        }
    }

    /** Called once when the countdown reaches zero. */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView countdownView);
    }
}
