package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

import java.util.Map;

/**
 * Calls a function of another backend service, given by its path (e.g. ApiType.RIGHTS.getPath()).
 */
public final class ApiRequester {

    private ApiRequester() {
    }

    public static void send(Context context, String path, String code, Map<String, ?> params, ResponseListener listener) {
        ApiClient.request(context, ApiHost.getBaseUrl() + "/" + path, code, params, listener);
    }
}
