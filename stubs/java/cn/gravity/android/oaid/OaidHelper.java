package cn.gravity.android.oaid;

import android.content.Context;

/**
 * Stand-in for the Gravity Engine SDK's OAID helper (cn.gravity.android.oaid), a vendor SDK with no
 * public artifact. Keeps the OAID the host found.
 */
public final class OaidHelper {

    private static volatile String oaid;

    private OaidHelper() {
    }

    public static void setOaid(Context context, String value) {
        oaid = value;
    }

    public static String getOaid(Context context) {
        return oaid;
    }
}
