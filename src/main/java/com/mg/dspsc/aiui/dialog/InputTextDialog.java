/*
 * Text may be set before the dialog is created. setText keeps it in pendingText, onCreate copies
 * it into the field with the cursor at the end, and getText falls back to it until the field
 * exists. onCreate adds one square swatch per palette entry to the colour row. Confirm and cancel
 * dismiss first, so callers read getText and getColor from a closing dialog.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.Utils;

import java.util.List;

/**
 * Asks for one line of overlay text and its colour: a text field, a row of colour swatches (the
 * app's palette) and confirm / cancel. A swatch tap sets getColor() and tells the colour listener
 * at once; confirm and cancel close the dialog and tell their listener.
 */
public class InputTextDialog extends Dialog {

    private EditText inputView;
    /**
     * Holds text passed to setText; also updated on each later call, so it always matches the last
     * value set.
     */
    private String pendingText;
    private String color = "#ffffff";
    private ItemClickListener confirmListener;
    private ItemClickListener cancelListener;
    private ItemClickListener colorChangeListener;

    public InputTextDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, so together with BOTTOM gravity the dialog spans the
            // bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        inputView = findViewById(R.id.input_et);
        if (pendingText != null) {
            inputView.setText(pendingText);
            // Puts the cursor after the last character so typing continues the given text.
            inputView.setSelection(pendingText.length());
        }
        LinearLayout colorsLayout = findViewById(R.id.colors_ll);
        List<TextBean> palette = DataManager.getInstance().getColorPalette();
        int size = Utils.dip2px(getContext(), 28);
        int margin = Utils.dip2px(getContext(), 4);
        for (int i = 0; i < palette.size(); i++) {
            // Each palette title must be a colour string that Color.parseColor accepts, such as
            // "#ff0000", or onCreate throws IllegalArgumentException.
            final String swatchColor = palette.get(i).title;
            final int index = i;
            View swatch = new View(getContext());
            swatch.setBackgroundColor(Color.parseColor(swatchColor));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            colorsLayout.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                color = swatchColor;
                if (colorChangeListener != null) {
                    // The listener receives only the swatch index; the colour string itself is
                    // read with getColor().
                    colorChangeListener.onItemsClick(index);
                }
            });
        }
        findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                // Position 0 carries no meaning; it only signals which button was tapped, as the
                // confirm handler does below.
                cancelListener.onItemsClick(0);
            }
        });
        findViewById(R.id.submit_tv).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onItemsClick(0);
            }
        });
    }

    public void setOnConfirmListener(ItemClickListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(ItemClickListener listener) {
        cancelListener = listener;
    }

    public void setOnColorChangeListener(ItemClickListener listener) {
        colorChangeListener = listener;
    }

    /** The entered text, trimmed. */
    public String getText() {
        // Before onCreate this returns pendingText untrimmed, or "" if none was set. Afterwards it
        // returns the field's text trimmed. For example, setText("  hi ") gives "  hi " before
        // show and "hi" once the field exists.
        return inputView == null ? (pendingText == null ? "" : pendingText) : inputView.getText().toString().trim();
    }

    public void setText(String text) {
        pendingText = text;
        if (inputView != null) {
            inputView.setText(text);
            // A null text clears the field and puts the cursor at 0.
            inputView.setSelection(text == null ? 0 : text.length());
        }
    }

    /** The chosen colour as "#RRGGBB" (white until a swatch is tapped). */
    public String getColor() {
        return color;
    }
}
