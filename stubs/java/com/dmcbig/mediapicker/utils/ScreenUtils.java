package com.dmcbig.mediapicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Stand-in for the screen helpers of dmcbig MediaPicker (com.dmcbig.mediapicker), which no registry
 * here serves. A large screen is a device whose smallest side is at least 600dp (tablet class); a
 * large window is an activity window at least 600dp wide.
 */
public final class ScreenUtils {

    private static final int LARGE_DP = 600;

    private ScreenUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= LARGE_DP;
    }

    public static boolean isLargeWindow(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = activity.getWindow() != null && activity.getWindow().getDecorView().getWidth() > 0
                ? activity.getWindow().getDecorView().getWidth() : metrics.widthPixels;
        return width / metrics.density >= LARGE_DP;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
