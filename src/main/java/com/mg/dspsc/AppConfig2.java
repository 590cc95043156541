/*
 * Process-wide singleton, created lazily with double-checked locking; the volatile field lets
 * other threads see a fully built instance. init reads BaseApplication.appContext and
 * AppConstants.versionName directly, so call it only after both are set.
 */
package com.mg.dspsc;

import android.os.Build;

import com.mg.dspsc.utils.Utils;

import java.util.Locale;

/**
 * Device and app values that BaseApplication.initBaseConfig copies into the SDK base config.
 * init() fills them in; until then they are empty.
 */
public final class AppConfig2 {

    private static volatile AppConfig2 instance;

    public String deviceId = "";
    public String osId = "";
    public String language = "";
    public String version = "";
    public String userAgent = "";
    public String uag = "";

    private AppConfig2() {
    }

    public static AppConfig2 getInstance() {
        if (instance == null) {
            synchronized (AppConfig2.class) {
                if (instance == null) {
                    instance = new AppConfig2();
                }
            }
        }
        return instance;
    }

    public void init() {
        deviceId = Utils.getDeviceId(BaseApplication.appContext);
        osId = "Android " + Build.VERSION.RELEASE;
        language = Locale.getDefault().getLanguage();
        version = AppConstants.versionName;
        // The system http.agent property is used when present and not empty. Otherwise a
        // Dalvik-style string is built from the OS release and the device model.
        String agent = System.getProperty("http.agent");
        userAgent = agent != null && agent.length() > 0
                ? agent : "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        uag = Build.MANUFACTURER + " " + Build.MODEL;
    }
}
