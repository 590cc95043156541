/*
 * Edit text that calls one listener with the current character count after every change, and can
 * cap input length with a length filter.
 */
package com.mg.dspsc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text input with a character limit (setMaxLength) that reports the number of characters typed
 * after every change, for counters such as "35/200".
 */
public class ChineseNumberEditText extends AppCompatEditText {

    public interface NumberChangeListener {
        void onNumberChanged(int number);
    }

    private NumberChangeListener listener;

    public ChineseNumberEditText(Context context) {
        this(context, null);
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's edit text look, which a default style of 0
        // would drop.
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Reports the length of the whole text, not of the change, after any filter
                    // has cut it; this also fires on setText.
                    listener.onNumberChanged(s.length());
                }
            }
        });
    }

    /**
     * Longer input is cut at the limit.
     */
    public void setMaxLength(int maxLength) {
        // Replaces every filter already set, including any from XML, with this single one; text
        // already longer than the limit is not trimmed.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnEditListener(NumberChangeListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops reports.
        this.listener = listener;
    }
}
