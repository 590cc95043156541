/*
 * Refreshes the custom input's counter as its current length out of 20 on each text change, e.g.
 * five characters show 5/20; it writes nothing to the activity's stores.
 */
package com.mg.dspsc.aiui.activity.main;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

@SuppressLint("SetTextI18n")
class OptionTextWatcher implements TextWatcher {
    final OptionClickListener listener;

    OptionTextWatcher(OptionClickListener clickListener) {
        listener = clickListener;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        listener.countView.setText(listener.input.getText().length() + "/20");
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {

    }
}
