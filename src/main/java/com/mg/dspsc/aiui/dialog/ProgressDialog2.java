/*
 * Wraps a one-line spinner dialog whose show and dismiss are guarded, so repeated calls do nothing
 * and it is not shown over a finishing activity.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;

/**
 * Spinner with one line of text, shown while a job runs. The back key reports onBackClick (the
 * screen may cancel its job) and closes the dialog; touches outside do nothing.
 */
public class ProgressDialog2 extends Dialog {

    public interface IDialogListener {
        void onDialogConfirm();

        void onBackClick();
    }

    /**
     * May be null; the back key then only closes the dialog.
     */
    private final IDialogListener listener;
    private String message;
    private TextView messageView;

    public ProgressDialog2(@NonNull Context context, String message, IDialogListener listener) {
        super(context, R.style.DialogStyle);
        this.message = message;
        this.listener = listener;
        // Back does not cancel on its own; onBackPressed below still closes it after telling the
        // listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress2);
        messageView = findViewById(R.id.progress_message_tv);
        messageView.setText(message);
    }

    /**
     * Before onCreate the text view is null, so the text is kept in the field and applied when the
     * layout is created.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        // Skips showing while the host activity is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A second show while visible is ignored.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener hears the back key first, then the dialog closes.
        if (listener != null) {
            listener.onBackClick();
        }
        dismiss();
    }
}
