package com.mg.dspsc.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local key-value store (the "local_data" preferences), opened once per process by
 * AppDataManager.
 */
public class LocalDataStore {

    private final SharedPreferences preferences;

    private LocalDataStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static LocalDataStore open(Context context) {
        return new LocalDataStore(context.getApplicationContext().getSharedPreferences("local_data", Context.MODE_PRIVATE));
    }
}
