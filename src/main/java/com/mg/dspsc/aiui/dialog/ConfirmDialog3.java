/*
 * Title, message and button settings may be set before or after the dialog is shown. Each setter
 * stores its value in a field and calls apply, which writes all fields to the views. Before
 * onCreate the views are null and apply returns at once. Values set early therefore wait in the
 * fields until the apply call at the end of onCreate.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mg.dspsc.R;

/**
 * Notice with a title, a (scrollable) message and one button. setButton takes the text, an
 * optional background drawable and text colour (0 keeps the defaults) and a click listener; a null
 * listener makes the button just close the dialog.
 */
public class ConfirmDialog3 extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private String buttonText;
    private int buttonBackground;
    private int buttonTextColor;
    private View.OnClickListener buttonListener;

    private TextView titleView;
    private TextView messageView;
    private TextView buttonView;

    public ConfirmDialog3(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm3);
        titleView = findViewById(R.id.confirm3_title_tv);
        messageView = findViewById(R.id.confirm3_message_tv);
        buttonView = findViewById(R.id.confirm3_button_tv);
        // LinkMovementMethod makes link spans in a Spanned message respond to taps and lets the
        // text scroll inside its view.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        apply();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        apply();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        apply();
    }

    /**
     * backgroundRes and textColorRes are resource ids. 0 means "leave as is", because apply skips
     * zero ids. A non-null listener replaces the default dismiss, so the dialog stays open unless
     * that listener closes it.
     */
    public void setButton(String text, int backgroundRes, int textColorRes, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonBackground = backgroundRes;
        this.buttonTextColor = textColorRes;
        this.buttonListener = listener;
        apply();
    }

    private void apply() {
        // titleView is assigned in onCreate; while it is null the views do not exist yet, and the
        // values stay in the fields until onCreate calls apply.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // Only null hides the title; an empty CharSequence keeps the view visible with no text.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        if (buttonText != null) {
            buttonView.setText(buttonText);
        }
        // Because zero is skipped, a later setButton call with 0 keeps the background applied
        // earlier rather than restoring the layout's own.
        if (buttonBackground != 0) {
            buttonView.setBackgroundResource(buttonBackground);
        }
        if (buttonTextColor != 0) {
            buttonView.setTextColor(ContextCompat.getColor(getContext(), buttonTextColor));
        }
        // The click handler is set again on every apply and reads buttonListener when tapped, so
        // it always uses the latest listener.
        buttonView.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onClick(v);
            } else {
                dismiss();
            }
        });
    }
}
