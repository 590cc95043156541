package com.fenvero.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvero.common.bean.BaseConfig;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Stand-in for the fenvero CommonSdk entry point (com.fenvero.common), a private SDK with no public
 * artifact. Registers the app's configuration, answers the OAID request (no OAID provider exists
 * here, so the answer is an empty OAID, delivered on the main thread) and creates the named
 * tracker whose app id is the configuration.
 */
public final class CommonSdk {

    private static final CommonSdk INSTANCE = new CommonSdk();

    private CommonSdk() {
    }

    public static CommonSdk getInstance() {
        return INSTANCE;
    }

    public void registerConfig(String name, BaseConfig config) {
        if (config.getAppid() == null) {
            config.setAppid(name);
        }
        ConfigManager.getInstance().register(name, config);
        AppDataHolder.getInstance().setData(config);
    }

    public BaseConfig getBaseConfig() {
        return ConfigManager.getInstance().getBaseConfig();
    }

    public void requestOaid(Context context, final OnGetOaidListener listener) {
        final String oaid = "";
        BaseConfig config = getBaseConfig();
        if (config != null) {
            config.setOaid(oaid);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetOaid(oaid));
        }
    }

    public void setupTracker(String namespace, boolean debug) {
        BaseConfig config = getBaseConfig();
        String appId = config == null ? "" : config.getAppid();
        Snowplow.createTracker(namespace, appId);
    }
}
