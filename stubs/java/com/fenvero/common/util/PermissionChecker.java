package com.fenvero.common.util;

/**
 * Stand-in for the fenvero CommonSdk's PermissionChecker (com.fenvero.common.util), a private SDK
 * with no public artifact. Despite its name the app uses it for string checks: empty means null or
 * zero length; valid means not empty and not only white space.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isValid(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }
}
