package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The media behind a short-video share text (the link in it): the video without watermark
 * ("videoParse", answered as VideoParseInfo) or what copy extraction needs ("copyExtract",
 * answered as ExtractCopyDataInfo). Failures come as onFailed(message).
 */
public class VideoParser {
    private final Context context;

    public VideoParser(Context context) {
        this.context = context;
    }

    public void parse(String link, ResponseListener listener) {
        send("videoParse", link, listener);
    }

    /** Like parse; the answer carries the video's size. */
    public void parseVideo(String link, ResponseListener listener) {
        send("videoParse", link, listener);
    }

    public void requestCopyData(String link, ResponseListener listener) {
        send("copyExtract", link, listener);
    }

    private void send(String code, String link, ResponseListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("link", link);
        ApiClient.request(context, code, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailed(String error) {
                listener.onFailed(error);
            }
        });
    }
}
