/*
 * Shows the sheet full width at the bottom of the window, with BottomAnimStyle as its window
 * animation. Each of the three option views reports its position in STYLE_IDS to the listener.
 * This class's own code dismisses the sheet only from the cancel view.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;
import com.mg.dspsc.callback.ItemClickListener;

/**
 * Bottom sheet with the three cover layouts of the triple cover tool (index 0, 1, 2 in the
 * listener); the listener closes the sheet.
 */
public class CoverStyleDialog extends Dialog {

    /**
     * The array order fixes the index reported: the view at position i reports i, so
     * cover_style_1_tv reports 1.
     */
    private static final int[] STYLE_IDS = {R.id.cover_style_0_tv, R.id.cover_style_1_tv, R.id.cover_style_2_tv};

    private ItemClickListener listener;

    public CoverStyleDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * May be called before or after show, since each click handler reads the field at click time;
     * with no listener a tap on an option does nothing.
     */
    public void setOnItemsClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cover_style);
        Window window = getWindow();
        if (window != null) {
            // Gravity BOTTOM with MATCH_PARENT width stretches the sheet along the bottom edge;
            // the attributes are set in onCreate, before the window first appears.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.BottomAnimStyle;
            window.setAttributes(params);
        }
        for (int i = 0; i < STYLE_IDS.length; i++) {
            // A final copy of i is needed for the lambda, because the loop variable itself changes
            // and cannot be captured.
            final int index = i;
            findViewById(STYLE_IDS[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemsClick(index);
                }
            });
        }
        findViewById(R.id.cover_style_cancel_tv).setOnClickListener(v -> dismiss());
    }
}
