package com.mg.dspsc.aiui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Plain dialog in the app's dialog style.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(@NonNull Context context) {
        super(context, com.mg.dspsc.R.style.DialogStyle);
    }
}
