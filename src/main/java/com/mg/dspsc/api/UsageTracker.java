package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one use of a tool to the backend ("usage"), e.g. 4 = an AI drawing; the answer is not
 * needed.
 */
public class UsageTracker {
    private final Context context;

    public UsageTracker(Context context) {
        this.context = context;
    }

    public void track(int tool) {
        Map<String, Object> params = new HashMap<>();
        params.put("tool", tool);
        ApiClient.request(context, "usage", params, response -> {
        });
    }
}
