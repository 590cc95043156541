/*
 * Everything passed to the constructor is stored in final fields and written to the views only in
 * onCreate, so the texts cannot change after construction. onCreate hides the title when it is
 * null or empty and keeps the layout's own confirm label when confirmText is null or empty. It
 * hides the cancel button only when cancelText is null, so an empty cancelText still shows the
 * button with no text. Each button dismisses the dialog and then calls one listener method.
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
 * Two-button confirm dialog (title, message, confirm, cancel). Either button closes the dialog and
 * then reports to the listener. Built and shown by ConfirmDialog.show(...).
 */
public class ConfirmDialog2 extends Dialog {

    /**
     * Exactly one of these runs per button tap, after dismiss() has been called, so a callback
     * that opens another dialog does so once this one is closing.
     */
    public interface ConfirmDialogListener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private final ConfirmDialogListener listener;

    public ConfirmDialog2(@NonNull Context context, String title, String message, String confirmText, String cancelText, ConfirmDialogListener listener) {
        super(context, R.style.DialogStyle);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);
        TextView titleView = findViewById(R.id.confirm_title_tv);
        TextView messageView = findViewById(R.id.confirm_message_tv);
        TextView confirmView = findViewById(R.id.confirm_ok_tv);
        TextView cancelView = findViewById(R.id.confirm_cancel_tv);

        titleView.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either hides the title; the cancel button
        // below checks only for null.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // With null or "" the confirm view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (cancelText == null) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
        }

        // The listener is optional: with a null listener both buttons simply close the dialog.
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDialogConfirm();
            }
        });
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDialogCancel();
            }
        });
    }
}
