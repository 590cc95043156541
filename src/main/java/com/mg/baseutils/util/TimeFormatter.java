package com.mg.baseutils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Timestamps passed as strings are in seconds; durations passed as
 * long are in milliseconds.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    private static String pattern(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Seconds since the epoch, as text, in the given pattern: ("1700000000", "yyyy-MM-dd").
     */
    public static String format(String seconds, String pattern) {
        try {
            return pattern(pattern, new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A duration in milliseconds as mm:ss, or HH:mm:ss from one hour up.
     */
    public static String format(long durationMs) {
        return formatDuration(durationMs);
    }

    public static String formatTime(long durationMs) {
        return formatDuration(durationMs);
    }

    public static String formatDuration(long durationMs) {
        long totalSeconds = Math.max(durationMs, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Seconds since the epoch, as text, in the given pattern.
     */
    public static String timestampToDate(String seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * A date in the given pattern as seconds since the epoch, as text; "0" if it can't be read.
     */
    public static String dateToTimestamp(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            return String.valueOf(parsed.getTime() / 1000L);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    /**
     * Current time for file names: yyyyMMddHHmmss.
     */
    public static String now() {
        return pattern("yyyyMMddHHmmss", new Date());
    }

    public static String getTimeName() {
        return pattern("yyyyMMddHHmmss", new Date());
    }

    public static String currentTimeString() {
        return pattern("yyyyMMddHHmmss", new Date());
    }

    /**
     * Current time with milliseconds, for names that must differ between quick calls.
     */
    public static String getTimeStamp() {
        return pattern("yyyyMMddHHmmssSSS", new Date());
    }

    public static String getFileTimeStamp() {
        return pattern("yyyyMMdd_HHmmss_SSS", new Date());
    }

    public static String getCurrentTime() {
        return pattern("yyyyMMddHHmmss", new Date());
    }

    /**
     * Current time in milliseconds since the epoch, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
