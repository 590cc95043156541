package com.fenvero.common;

/**
 * Stand-in for the fenvero CommonSdk's process-wide data holder (com.fenvero.common), a private SDK
 * with no public artifact. CommonSdk puts the registered configuration here; after the process is
 * recreated without that registration the holder is empty again.
 */
public final class AppDataHolder {

    private static final AppDataHolder INSTANCE = new AppDataHolder();

    private volatile Object data;

    private AppDataHolder() {
    }

    public static AppDataHolder getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
