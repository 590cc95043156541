/*
 * Edits one colour, held as HSV floats plus a separate alpha, and reports it through a
 * ColorPickerListener. The constructor splits the starting colour into these fields, and onCreate
 * maps them onto four sliders. A shared slider listener writes each move back into the fields,
 * redraws the preview and hex text, and reports user moves. getColor rebuilds the colour from the
 * same fields. A confirmed flag, set by 确定 and reset by showPicker, decides whether closing counts
 * as a dismissal.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.widget.colorpicker.ColorPickerListener;

import java.util.Locale;

/**
 * Colour picker: hue, saturation and brightness sliders (plus opacity when supportsAlpha), a
 * preview swatch with the hex value, and 确定 / 取消. Every slider move reports onColorChanged;
 * 确定 reports onColorSelected, closing without it reports onDialogDismissed.
 */
public class ColorPickerDialog extends Dialog {

    private final ColorPickerListener listener;
    private final boolean supportsAlpha;
    private final float[] hsv = new float[3];
    private int alpha;
    private boolean confirmed;

    private View previewView;
    private TextView valueView;

    public ColorPickerDialog(@NonNull Context context, int color, boolean supportsAlpha, ColorPickerListener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        this.supportsAlpha = supportsAlpha;
        // Without alpha support the colour is always fully opaque, whatever alpha the starting
        // colour had.
        this.alpha = supportsAlpha ? Color.alpha(color) : 255;
        // Example: 0xFFFF0000 becomes hue 0, saturation 1, value 1.
        Color.colorToHSV(color, hsv);
        setOnDismissListener(d -> {
            // confirmed is set before 确定 dismisses, so a confirm reports onColorSelected and not
            // onDialogDismissed.
            if (!confirmed && this.listener != null) {
                this.listener.onDialogDismissed(this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        previewView = findViewById(R.id.color_preview_view);
        valueView = findViewById(R.id.color_value_tv);
        SeekBar hueBar = findViewById(R.id.color_hue_sb);
        SeekBar saturationBar = findViewById(R.id.color_saturation_sb);
        SeekBar valueBar = findViewById(R.id.color_value_sb);
        SeekBar alphaBar = findViewById(R.id.color_alpha_sb);
        View alphaGroup = findViewById(R.id.color_alpha_group);

        // Hue runs 0 to 360 degrees, saturation and brightness are scaled to 0 to 100, and alpha
        // runs 0 to 255.
        hueBar.setMax(360);
        saturationBar.setMax(100);
        valueBar.setMax(100);
        alphaBar.setMax(255);
        // Casting truncates: hue 210.7 starts at 210 and saturation 0.456 at 45. hsv only takes
        // the truncated value for a slider that is actually moved.
        hueBar.setProgress((int) hsv[0]);
        saturationBar.setProgress((int) (hsv[1] * 100));
        valueBar.setProgress((int) (hsv[2] * 100));
        alphaBar.setProgress(alpha);
        alphaGroup.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);

        // The setProgress calls above fire no callback, because this listener is attached only
        // afterwards.
        SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == hueBar) {
                    hsv[0] = progress;
                } else if (seekBar == saturationBar) {
                    hsv[1] = progress / 100f;
                } else if (seekBar == valueBar) {
                    hsv[2] = progress / 100f;
                } else {
                    // Any bar other than the first three is the alpha bar.
                    alpha = progress;
                }
                updatePreview();
                // Programmatic changes (fromUser false) still redraw the preview but are not
                // reported.
                if (fromUser && listener != null) {
                    listener.onColorChanged(ColorPickerDialog.this, getColor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        hueBar.setOnSeekBarChangeListener(sliderListener);
        saturationBar.setOnSeekBarChangeListener(sliderListener);
        valueBar.setOnSeekBarChangeListener(sliderListener);
        alphaBar.setOnSeekBarChangeListener(sliderListener);

        findViewById(R.id.color_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.color_ok_tv).setOnClickListener(v -> {
            confirmed = true;
            dismiss();
            if (listener != null) {
                listener.onColorSelected(ColorPickerDialog.this, getColor());
            }
        });
        updatePreview();
    }

    private void updatePreview() {
        // previewView is null until onCreate has run.
        if (previewView != null) {
            previewView.setBackgroundColor(getColor());
            valueView.setText(getColorString());
        }
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * "#RRGGBB", or "#AARRGGBB" when opacity can be chosen.
     */
    public String getColorString() {
        int color = getColor();
        if (supportsAlpha) {
            return String.format(Locale.US, "#%08X", color);
        }
        // Masking drops the alpha byte, so 0xFF336699 prints as "#336699". With alpha it prints
        // "#FF336699", because %X formats the negative int as unsigned.
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }

    public ColorPickerDialog showPicker() {
        // Resets confirmed, so a reused dialog that was confirmed before reports a later plain
        // dismissal again.
        confirmed = false;
        show();
        return this;
    }
}
