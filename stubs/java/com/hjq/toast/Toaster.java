package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the Toaster class of hjq Toast (com.hjq.toast), which no registry here serves.
 * Shows a short system toast on the main thread; init must run first.
 */
public final class Toaster {

    private static Application application;
    private static boolean debugMode;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        if (debugMode) {
            Log.d("Toaster", text.toString());
        }
        final CharSequence message = text;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(application, message, Toast.LENGTH_SHORT).show());
        }
    }
}
