/*
 * Each call opens the named private preferences file through BaseApplication.appContext, so that
 * field must be set before any use. Writes go through apply(). Reads choose a getter by the
 * runtime type of the default, so get(key, 5) reads an int. A key stored under one type and read
 * with another type's default makes SharedPreferences throw ClassCastException.
 */
package com.mg.dspsc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mg.dspsc.BaseApplication;

/**
 * SharedPreferences by value type: put stores a String, Integer, Boolean, Float or Long (anything
 * else as its text), get returns the stored value of the default's type. Values go to one file
 * unless a file name is given; shared links have their own file.
 */
public final class SPUtils {

    private static final String FILE_NAME = "share_data";
    private static final String LINK_FILE_NAME = "link_data";

    private SPUtils() {
    }

    private static SharedPreferences sp(String fileName) {
        return BaseApplication.appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        put(FILE_NAME, key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return get(FILE_NAME, key, defaultValue);
    }

    /**
     * A null value falls through to the last branch and is stored as the text "null", not removed.
     */
    public static void put(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(fileName).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        editor.apply();
    }

    public static Object get(String fileName, String key, Object defaultValue) {
        SharedPreferences sp = sp(fileName);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of any other type, or null, is not used: the stored string comes back, or null
        // when the key is missing.
        return sp.getString(key, null);
    }

    /**
     * Removes only from the main file, never from the link file.
     */
    public static void remove(String key) {
        sp(FILE_NAME).edit().remove(key).apply();
    }

    public static void putLink(String key, Object value) {
        put(LINK_FILE_NAME, key, value);
    }

    public static Object getLink(String key, Object defaultValue) {
        return get(LINK_FILE_NAME, key, defaultValue);
    }

    /**
     * The anchor is kept as JSON text under current_anchor in the main file; getCurrentAnchor
     * gives an empty string until one is saved.
     */
    public static void putCurrentAnchor(String anchorJson) {
        put("current_anchor", anchorJson);
    }

    public static String getCurrentAnchor() {
        return (String) get("current_anchor", "");
    }

    public static void putAnchorSpeed(int speed) {
        put("anchor_speed", speed);
    }

    /**
     * 50 until a speed has been saved, the same middle value as the anchor volume.
     */
    public static int getAnchorSpeed() {
        // The cast unboxes the Integer that get returns for an Integer default; a value stored
        // under this key as another type would throw instead.
        return (int) get("anchor_speed", 50);
    }
}
