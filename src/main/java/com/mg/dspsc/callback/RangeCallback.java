/*
 * Callback reporting a size, a start position, a range size, and a map from integer keys to
 * popup-showing flags.
 */
package com.mg.dspsc.callback;

import java.util.HashMap;

public interface RangeCallback {
    void onSize(int width, int height);

    void onPosition(int startX, int startY);

    void onRange(int rangeWidth, int rangeHeight);

    void onLoaded(HashMap<Integer, Boolean> isPopupShowing);
}
