package com.mg.dspsc.utils;

import android.content.Context;

import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.TextCheckCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sensitive-word checks of texts before they are made into works ("sensitiveCheck"). A text with
 * such words fails with onFailed(message, words).
 */
public final class SensitivityCheckUtils {
    /** checkText states: the text passed, it holds sensitive words, or the check failed. */
    private static final int STATE_PASSED = 0;
    private static final int STATE_WORDS = 1;
    private static final int STATE_FAILED = 2;

    private SensitivityCheckUtils() {
    }

    /**
     * aiStyle: the text also becomes picture prompts, so the words refused for pictures count too.
     * onSuccess gets the text.
     */
    public static void tweetSensitivityCheck(Context context, String text, boolean aiStyle, ResponseListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        params.put("aiStyle", aiStyle);
        ApiClient.request(context, "sensitiveCheck", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                listener.onSuccess(text);
            }

            @Override
            public void onFailed(String message, List<String> words) {
                listener.onFailed(message, words);
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed(error);
            }
        });
    }

    /** The plain check, of texts that stay texts. */
    public static void tweetSensitivityCheck2(Context context, String text, ResponseListener listener) {
        tweetSensitivityCheck(context, text, false, listener);
    }

    /** The plain check, told as a state with the words found or the error. */
    public static void sensitivityCheck(Context context, String text, TextCheckCallback callback) {
        tweetSensitivityCheck(context, text, false, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                callback.checkText(STATE_PASSED, null, null);
            }

            @Override
            public void onFailed(String message, List<String> words) {
                callback.checkText(STATE_WORDS, words, message);
            }

            @Override
            public void onFailed(String error) {
                callback.checkText(STATE_FAILED, null, error);
            }
        });
    }
}
