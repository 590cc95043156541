package com.mg.dspsc.aiui.activity.main;

import com.mg.dspsc.widget.ChineseNumberEditText;

/**
 * Mirrors the number typed in the dialog's custom field into the activity's store, using the same
 * key-or-index rule as the other writers.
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
            this.parent.activity.conditionsMap.put(this.parent.info.key, this.parent.text.getText().toString());
        } else {
            this.parent.activity.values.set(this.parent.info.promptIndex, this.parent.text.getText().toString());
        }
    }
}
