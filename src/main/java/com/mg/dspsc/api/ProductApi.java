package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

import java.util.Map;

/**
 * The VIP centre's product and order functions, under a service path of {@link ApiPath}.
 */
public final class ProductApi {

    private ProductApi() {
    }

    public static void request(Context context, String path, String code, Map<String, ?> params, ResponseListener listener) {
        ApiRequester.send(context, path, code, params, listener);
    }
}
