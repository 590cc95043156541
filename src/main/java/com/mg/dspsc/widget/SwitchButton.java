/*
 * Sets up a checkbox whose button image comes from a state list: the switch_on picture when it is
 * checked and switch_off otherwise.
 */
package com.mg.dspsc.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.mg.dspsc.R;

/**
 * On/off switch drawn with the app's switch_on / switch_off pictures.
 */
public class SwitchButton extends AppCompatCheckBox {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable drawable = new StateListDrawable();
        // A state list uses the first entry that matches, and the empty set matches every state,
        // so the checked entry has to be added first.
        drawable.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(context, R.mipmap.switch_on));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, R.mipmap.switch_off));
        setButtonDrawable(drawable);
    }
}
