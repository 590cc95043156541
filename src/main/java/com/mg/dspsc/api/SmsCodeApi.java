package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a verification code to a phone ("smsCode"); the code goes to the phone only, and the server
 * checks what the user types (sign-in 1001, "bindPhone").
 */
public class SmsCodeApi {
    private final Context context;

    public SmsCodeApi(Context context) {
        this.context = context;
    }

    public void execute(ResponseListener listener, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        ApiClient.request(context, "smsCode", params, listener);
    }
}
