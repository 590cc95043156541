package com.fenvero.common.util;

/**
 * Stand-in for the fenvero CommonSdk's StringUtils (com.fenvero.common.util), a private SDK with no
 * public artifact.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
