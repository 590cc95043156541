package com.mg.dspsc.utils;

import android.content.Context;

import logger.util.log.Logger2;

/**
 * Holds the Gravity Engine attribution set-up: the SDK is started once the user has agreed to the
 * privacy terms (BaseApplication.initSdks), and the client id is the device's Android ID once it
 * is known. No Gravity Engine SDK ships with this build (its OAID goes through OaidHelper), so the
 * helper keeps the values for the OAID and conversion set-up to read.
 */
public final class GravityEngineHelper {

    private static boolean initialized;
    private static boolean debug;
    private static String clientId = "";

    private GravityEngineHelper() {
    }

    public static void initGravityEngineSDK(Context context, boolean isDebug) {
        debug = isDebug;
        initialized = true;
        Logger2.debug("initGravityEngineSDK debug = " + debug);
    }

    public static void initDeviceIdId(String deviceId) {
        clientId = deviceId == null ? "" : deviceId;
        Logger2.debug("initDeviceIdId clientId = " + clientId + " initialized = " + initialized);
    }
}
