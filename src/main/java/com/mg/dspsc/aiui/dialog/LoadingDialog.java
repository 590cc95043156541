/*
 * Text is kept in a field and copied to the view only once onCreate has built it. So
 * showDialogWithText before the first show stores the text, and onCreate applies it. Back presses
 * and outside touches do not close the dialog; hideDialog or dismiss does.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;

/**
 * Spinner with an optional text line (for example "下载中:35%"). showDialogWithText can be called
 * again while shown to update the text.
 */
public class LoadingDialog extends Dialog {

    private String text;
    private TextView textView;

    public LoadingDialog(@NonNull Context context) {
        this(context, null);
    }

    public LoadingDialog(@NonNull Context context, String text) {
        super(context, R.style.DialogStyle);
        this.text = text;
        // Non-cancelable, so the user cannot close the spinner while the work it covers is still
        // running.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        textView = findViewById(R.id.loading_text_tv);
        applyText();
    }

    private void applyText() {
        // textView is null until onCreate; until then the text waits in the field.
        if (textView != null) {
            textView.setText(text);
            // Null or empty text hides the line, leaving only the spinner.
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void showDialog() {
        Context context = getContext();
        // Showing a dialog on an activity that is finishing can fail with a WindowManager
        // BadTokenException, so the call is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    public void showDialogWithText(String text) {
        this.text = text;
        // The text is applied before showing: an open dialog updates in place, and one not yet
        // created picks it up in onCreate.
        applyText();
        showDialog();
    }

    public void hideDialog() {
        // Guarded so calling hideDialog on a dialog that is not showing does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
