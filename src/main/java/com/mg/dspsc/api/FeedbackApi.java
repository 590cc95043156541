/*
 * Sends one feedback form to the backend under function code feedback. commitFeedback copies its
 * five text fields into a map under fixed keys and passes the listener straight to ApiClient, so
 * success and failure come back unchanged.
 */
package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback ("feedback").
 */
public class FeedbackApi {
    private final Context context;

    public FeedbackApi(Context context) {
        this.context = context;
    }

    /** pics: the URLs of uploaded pictures, one a line. */
    public void commitFeedback(String title, String type, String content, String contact, String pics,
                               ResponseListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("contact", contact);
        params.put("pics", pics);
        ApiClient.request(context, "feedback", params, listener);
    }
}
