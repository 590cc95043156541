package com.mg.dspsc.aiui.activity.main;

import com.mg.dspsc.widget.ChineseNumberEditText;

/**
 * Counts the number typed in the dialog's custom field. The activity's store keeps the row's value
 * text, using the same key-or-index rule as the other writers, until OK stores the input.
 */
class CustomNumberListener implements ChineseNumberEditText.NumberChangeListener {
    final OptionItemClickListener parent;

    CustomNumberListener(OptionItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onNumberChanged(int listener) {
        this.parent.sizeView.setText(listener + "/" + 20);
        if (this.parent.info.key != null) {
            this.parent.activity.conditionsMap.put(this.parent.info.key, this.parent.valueView.getText().toString());
        } else {
            this.parent.activity.values.set(this.parent.info.promptIndex, this.parent.valueView.getText().toString());
        }
    }
}
