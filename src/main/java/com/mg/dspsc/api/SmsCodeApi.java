package com.mg.dspsc.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a verification code to a phone ("smsCode"); onSuccess gets the code sent, which the
 * screen compares with what the user types.
 */
public class SmsCodeApi {
    private final Context context;

    public SmsCodeApi(Context context) {
        this.context = context;
    }

    public void execute(ResponseListener listener, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        ApiClient.request(context, "smsCode", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
                listener.onSuccess(answer.get("data").getAsString());
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed(error);
            }
        });
    }
}
