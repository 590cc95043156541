package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;

/**
 * Waiting dialog for AI requests, whose length is unknown: a bar that creeps towards 99% (fast at
 * first, slower near the end) until the dialog is dismissed.
 */
public class LoadingDialog2 extends Dialog {

    private static final long STEP_MILLIS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView percentView;
    private int progress;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (progress < 99) {
                // Remaining distance shrinks each step, so the bar never reaches 100 on its own.
                progress += Math.max(1, (99 - progress) / 10);
                if (progress > 99) {
                    progress = 99;
                }
                updateProgress();
                handler.postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading2);
        progressBar = findViewById(R.id.loading_progress_pb);
        percentView = findViewById(R.id.loading_percent_tv);
        updateProgress();
    }

    /**
     * Restarts the fake progress from the given value (0..99).
     */
    public void startFakeProgress(int start) {
        handler.removeCallbacks(step);
        progress = Math.max(0, Math.min(99, start));
        updateProgress();
        handler.postDelayed(step, STEP_MILLIS);
    }

    private void updateProgress() {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentView != null) {
            percentView.setText(progress + "%");
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(step);
        if (isShowing()) {
            super.dismiss();
        }
    }
}
