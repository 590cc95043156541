package com.mg.dspsc.manager;

import android.content.Context;

import com.mg.dspsc.callback.ResultCallback;

/**
 * Loads the data the app needs from the backend once the main screen is up: the remote config
 * (limits and switches the screens read).
 */
public class AppDataLoader {

    private static volatile AppDataLoader instance;

    private final Context context;

    private AppDataLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDataLoader.class) {
                if (instance == null) {
                    instance = new AppDataLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * version: the config version already held ("" for none). The callback (may be null) hears
     * whether new data was stored.
     */
    public void load(String version, ResultCallback<Boolean> callback) {
        RemoteConfigManager.getInstance().reload(context, version, callback);
    }
}
