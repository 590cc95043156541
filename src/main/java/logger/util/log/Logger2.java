/*
 * Static logging with one shared tag and flag. The debug, verbose and info calls are dropped when
 * debug is off, while the warn and error calls always write.
 */
package logger.util.log;

import android.util.Log;

/**
 * App-wide log helper. init(debug, tag) switches the debug-level output and sets the tag;
 * warnings and errors are always written. Everything goes to android.util.Log.
 */
public final class Logger2 {

    /**
     * Starts out true, so debug output is written even before init is called.
     */
    private static boolean debug = true;
    private static String tag = "Logger2";

    private Logger2() {
    }

    public static void init(boolean isDebug, String logTag) {
        debug = isDebug;
        // A null or empty tag keeps the current one, so init(false, null) only switches the
        // output.
        if (logTag != null && logTag.length() > 0) {
            tag = logTag;
        }
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void log(Object msg) {
        if (debug) Log.d(tag, text(msg));
    }

    public static void d(Object msg) {
        if (debug) Log.d(tag, text(msg));
    }

    public static void debug(Object msg) {
        if (debug) Log.d(tag, text(msg));
    }

    public static void print(Object msg) {
        // Unlike the debug calls, print writes at verbose level.
        if (debug) Log.v(tag, text(msg));
    }

    public static void json(Object json) {
        if (debug) Log.d(tag, text(json));
    }

    public static void info(Object msg) {
        if (debug) Log.i(tag, text(msg));
    }

    public static void logInfo(Object msg) {
        if (debug) Log.i(tag, text(msg));
    }

    public static void warn(Object msg) {
        Log.w(tag, text(msg));
    }

    public static void error(Object msg) {
        Log.e(tag, text(msg));
    }

    public static void e(Object msg) {
        Log.e(tag, text(msg));
    }

    public static void logError(Object msg) {
        Log.e(tag, text(msg));
    }
}
