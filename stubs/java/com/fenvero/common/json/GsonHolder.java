package com.fenvero.common.json;

import com.google.gson.Gson;

/**
 * Stand-in for the fenvero CommonSdk's shared Gson holder (com.fenvero.common.json), a private SDK
 * with no public artifact.
 */
public final class GsonHolder {

    public static final Gson GSON = new Gson();

    private GsonHolder() {
    }
}
