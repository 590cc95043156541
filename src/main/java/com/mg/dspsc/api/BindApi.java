package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the phone of the saved session to the signed-in account ("bindPhone") with the code sent to
 * that phone, which the server checks.
 */
public class BindApi {
    private final Context context;

    public BindApi(Context context) {
        this.context = context;
    }

    public interface BindCallback {
        void onSuccess(String data);

        void onFailed(String msg);
    }

    public void execute(BindCallback callback, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", UserManager.getUserSession().phone);
        params.put("code", code);
        ApiClient.request(context, "bindPhone", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }
}
