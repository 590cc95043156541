package com.mg.dspsc.aiui.activity.main;

import android.annotation.SuppressLint;

import com.mg.dspsc.widget.ChineseNumberEditText;

/**
 * Mirrors each length change of the custom input into the counter. valueMap or promptValues keep
 * the row's value text, by storage mode, until OK stores the input.
 */
@SuppressLint("SetTextI18n")
class OptionEditListener implements ChineseNumberEditText.NumberChangeListener {
    final OptionClickListener listener;

    OptionEditListener(OptionClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onNumberChanged(int length) {
        listener.countView.setText(length + "/20");

        if (listener.info.key != null) {
            listener.activity.valueMap.put(listener.info.key, listener.valueView.getText().toString());
        } else {
            listener.activity.promptValues.set(listener.info.promptIndex, listener.valueView.getText().toString());
        }

    }
}
