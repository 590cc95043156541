package com.fenvero.common.util;

import com.fenvero.common.json.GsonHolder;

/**
 * Stand-in for the fenvero CommonSdk's JsonUtil (com.fenvero.common.util), a private SDK with no
 * public artifact.
 */
public final class JsonUtil {

    public static final JsonUtil INSTANCE = new JsonUtil();

    private JsonUtil() {
    }

    public String toJson(Object value) {
        return GsonHolder.GSON.toJson(value);
    }
}
