package com.mg.dspsc.utils;

/**
 * Screen unit conversion for the custom views.
 */
public class DisplayUtil {

    /** dp to pixels on this device's screen. */
    public static int dipToPx(float dp) {
        return Utils.dip2px(dp);
    }
}
