package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.callback.IdSupplier;
import com.bytedance.ads.convert.config.BDConvertConfig;

/**
 * Stand-in for the ByteDance ad-conversion SDK entry point (com.bytedance.ads.convert), a vendor SDK
 * with no public artifact. init keeps the configuration and, with logging on, logs the ids the
 * host supplies; no conversion is reported anywhere.
 */
public final class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig convertConfig) {
        this.config = convertConfig;
        if (convertConfig != null && convertConfig.isEnableLog()) {
            IdSupplier oaid = convertConfig.getOaidCallback();
            IdSupplier androidId = convertConfig.getAndroidIdCallback();
            Log.d("BDConvert", "init oaid=" + (oaid == null ? null : oaid.get())
                    + " androidId=" + (androidId == null ? null : androidId.get()));
        }
    }

    public BDConvertConfig getConfig() {
        return config;
    }
}
