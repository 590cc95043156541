/*
 * Every call writes to logcat under one tag, and the save variants also append one timestamped
 * line to a file, creating the file's folder first if it is missing.
 */
package com.mg.dspsc.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log calls that go to android.util.Log, and two log files under CommonConfig.getLogPath():
 * saveLogFile appends to sFilePath (log.txt), saveLogFile2 to alFilePath (debug.txt). LogActivity
 * shares and clears both files.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * Both paths are built once, when the class loads, so a later change to
     * CommonConfig.getLogPath() does not move them; the fields are public and not final, so
     * callers can reassign them.
     */
    public static String sFilePath = CommonConfig.getLogPath() + "log.txt";
    public static String alFilePath = CommonConfig.getLogPath() + "debug.txt";

    private LogUtils() {
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void saveLogFile(String msg) {
        Log.d(TAG, String.valueOf(msg));
        append(sFilePath, msg);
    }

    public static void saveLogFile2(String msg) {
        Log.d(TAG, String.valueOf(msg));
        append(alFilePath, msg);
    }

    /**
     * Synchronized on the class, so two appends never run at once and lines from different threads
     * do not mix inside a file; a write failure is only logged to logcat, never thrown.
     */
    private static synchronized void append(String path, String msg) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The second argument true opens the file for appending instead of truncating it, and
        // try-with-resources closes the writer even when the write fails.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "saveLogFile: " + e);
        }
    }
}
