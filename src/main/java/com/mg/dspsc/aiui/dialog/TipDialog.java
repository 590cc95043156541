/*
 * Keeps the texts passed to the constructor and applies them in onCreate, when the layout exists.
 * The listener field is read at click time, so it can be set before or after show.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;

/**
 * Title, message and up to two buttons. Without a listener either button just closes the dialog;
 * with one, the listener decides (onConfirm closes it afterwards). A null cancel text hides the
 * cancel button.
 */
public class TipDialog extends Dialog {

    public interface OnTipClickListener {
        void onConfirm();

        void onCancel();
    }

    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    /**
     * Null means neither button calls back; both then just close.
     */
    private OnTipClickListener listener;

    public TipDialog(@NonNull Context context, String title, String message, String confirmText, String cancelText) {
        super(context, R.style.DialogStyle);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        TextView titleView = findViewById(R.id.tip_title_tv);
        TextView messageView = findViewById(R.id.tip_message_tv);
        TextView confirmView = findViewById(R.id.tip_confirm_tv);
        TextView cancelView = findViewById(R.id.tip_cancel_tv);

        titleView.setText(title);
        // A null or empty title hides the title row entirely.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        confirmView.setText(confirmText);
        // Only null hides the cancel button; an empty string still shows a button with no label.
        if (cancelText == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
        }

        // Confirm always closes the dialog after the listener returns.
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
        // With a listener set, cancel does not close the dialog; the listener must call dismiss to
        // close it.
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            } else {
                dismiss();
            }
        });
    }
}
