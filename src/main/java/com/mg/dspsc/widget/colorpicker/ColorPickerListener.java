package com.mg.dspsc.widget.colorpicker;

import com.mg.dspsc.aiui.dialog.ColorPickerDialog;

/**
 * Events of a ColorPickerDialog: a confirmed pick, every change while picking, and a close without
 * a pick.
 */
public interface ColorPickerListener {

    void onColorSelected(ColorPickerDialog dialog, int color);

    void onColorChanged(ColorPickerDialog dialog, int color);

    void onDialogDismissed(ColorPickerDialog dialog);
}
