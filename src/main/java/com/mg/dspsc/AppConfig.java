package com.mg.dspsc;

/**
 * Values filled in at run time: the distribution channel (from Utils.getAppChannel), the ad
 * track id, the OAID, and whether the signed-in user is banned.
 */
public final class AppConfig {

    /**
     * The remote config's customer-service list must hold this tag for ContactCustomerServiceActivity
     * to show its service view.
     */
    public static final String CUSTOMER_SERVICE_TAG = "aispe";

    public static String channel = "";

    public static String trackId = "";

    public static String oaid = "";

    public static boolean banned = false;

    private AppConfig() {
    }
}
