package com.mg.dspsc.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage roots for CommonConfig: the primary external storage, and a second storage (a removable
 * card) found by detectSecondStorage. Without a second storage the primary one is used.
 */
public final class SDCardHelper {

    private static String secondStorage;

    private SDCardHelper() {
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Looks through the app's external files dirs for one that is not on the primary storage and
     * keeps the root of that volume.
     */
    public static void detectSecondStorage(Context context) {
        secondStorage = null;
        if (context == null) {
            return;
        }
        String primary = getExternalStorageDirectory();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            if (path.startsWith(primary)) {
                continue;
            }
            int index = path.indexOf("/Android/data/");
            secondStorage = index > 0 ? path.substring(0, index) : path;
            return;
        }
    }

    public static String getSecondStorageDirectory() {
        return secondStorage != null ? secondStorage : getExternalStorageDirectory();
    }
}
