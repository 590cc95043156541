package com.mg.dspsc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Ad attribution values written into the package at build time.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /**
     * The "TRACK_ID" meta-data of the given package's application; empty when it has none.
     * Throws NameNotFoundException when no such package is installed.
     */
    public static String getTrackId(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        if (metaData == null || metaData.get("TRACK_ID") == null) {
            return "";
        }
        return String.valueOf(metaData.get("TRACK_ID"));
    }
}
