/*
 * Wraps one Android ID string as an IdSupplier, so the conversion SDK can ask for it. Each call to
 * get logs the value at debug level and returns it unchanged.
 */
package com.mg.dspsc;

import com.bytedance.ads.convert.callback.IdSupplier;

import logger.util.log.Logger2;

public final class AndroidIdSupplier implements IdSupplier {
    public final String androidId;

    public AndroidIdSupplier(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public final String get() {
        Logger2.debug("setCustomAndroidIDCallback Utils.getAndroidId() = " + androidId);
        return androidId;
    }
}
