package com.fenvero.common.utils;

import com.fenvero.common.json.GsonHolder;

/**
 * Stand-in for the fenvero CommonSdk's JsonUtils (com.fenvero.common.utils), a private SDK with no
 * public artifact.
 */
public final class JsonUtils {

    public static final JsonUtils INSTANCE = new JsonUtils();

    private JsonUtils() {
    }

    public String toJson(Object value) {
        return GsonHolder.GSON.toJson(value);
    }
}
