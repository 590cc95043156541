package com.fenvero.common;

import com.fenvero.common.bean.BaseConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the fenvero CommonSdk's configuration registry (com.fenvero.common), a private SDK
 * with no public artifact. Keeps each registered configuration by name; the current one is the
 * last registered.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, BaseConfig> configs = new LinkedHashMap<>();
    private BaseConfig current;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, BaseConfig config) {
        configs.put(name, config);
        current = config;
    }

    public synchronized BaseConfig getBaseConfig() {
        return current;
    }

    public synchronized BaseConfig getBaseConfig(String name) {
        return configs.get(name);
    }
}
