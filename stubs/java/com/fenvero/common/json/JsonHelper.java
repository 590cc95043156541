package com.fenvero.common.json;

import com.google.gson.Gson;

/**
 * Stand-in for the fenvero CommonSdk's JSON helper (com.fenvero.common.json), a private SDK with no
 * public artifact. Offers the shared Gson and a Kotlin-object-style INSTANCE.
 */
public final class JsonHelper {

    public static final JsonHelper INSTANCE = new JsonHelper();

    public static final Gson gson = GsonHolder.GSON;

    private JsonHelper() {
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
