/*
 * Plain data holder for a picker entry: a key, a label, a selected value and a list of text
 * options, each set and read through its own accessor, with no checks.
 */
package com.mg.dspsc.camera;

import java.util.List;

public class PickerData {

    private String label;
    private List<Option> options;

    public String getKey() {
        return key;
    }

    public void setOptions(List<Option> pOptions) {
        this.options = pOptions;
    }

    public void setValue(String pValue) {
        this.value = pValue;
    }

    public void setLabel(String pLabel) {
        this.label = pLabel;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getValue() {
        return value;
    }

    private String value;

    public String getLabel() {
        return label;
    }

    public void setKey(String pKey) {
        this.key = pKey;
    }

    private String key;

    /**
     * A non-static inner class, so creating one needs an enclosing PickerData, as in data.new
     * Option().
     */
    public class Option{
        public String getText() {
            return text;
        }

        public void setText(String pText) {
            this.text = pText;
        }

        private String text;
    }
}
