package com.dmcbig.mediapicker.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Stand-in for the size and time formatting of dmcbig MediaPicker (com.dmcbig.mediapicker), which
 * no registry here serves.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Bytes as megabytes without a unit, e.g. 52428800 -> "50", 1572864 -> "1.5". */
    public static String getSizeInMB(long bytes) {
        BigDecimal mb = BigDecimal.valueOf(bytes).divide(BigDecimal.valueOf(1024L * 1024L), 2, RoundingMode.HALF_UP);
        return mb.stripTrailingZeros().toPlainString();
    }

    /** Milliseconds as mm:ss, or H:mm:ss from an hour on, e.g. 90000 -> "01:30". */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }
}
