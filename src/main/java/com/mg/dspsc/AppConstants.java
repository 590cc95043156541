/*
 * Holds compile-time settings: package name, build type, version name and code, push and store
 * keys, a debug flag, a manufacturer name, and an opaque encrypted string.
 */
package com.mg.dspsc;

public final class AppConstants {
    public static final String encryptedData = "2RhWauABungC2baFtY65t7lTZw9tOp/i78IKzUxDqIkw5b+vTzox5zpBfLbZ4oWJ+SY5GoK9HzoyTgY5nUQLIFMD0b17hpCwu7Xh+sglK/a0xDzvAaW2Xt/uP9Ot5KBmXHhTSqCAOIvkHT8g9hCEVofsaBGwbELzjNn15ory+5gGEOwmyHzHMh2t+Jt1UcNxDt4h1kA1fgkNz3Yq2U7GcI0gOb3nRV4nxCnQW33Plrjl0QJW70Ui/BNaoOxMRNXtcImq0Z/+Sz96VP1PJIDvYV0UQwsLiaUGQTAUdkf0VClBAGIRE5BH0A==";
    public static final String packageName = "com.shututek.aispe";
    public static final String buildType = "release";
    public static final String versionName = "1.0.5";
    public static final int versionCode = 5;
    public static final String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    public static final String pushAppId = "YOUR_XIAOMI_APP_KEY";

    /**
     * Passed to Logger2.init in BaseApplication.onCreate as its first argument.
     */
    public static final boolean isDebug = false;
    public static final String manufacturer = "oppo";
}
