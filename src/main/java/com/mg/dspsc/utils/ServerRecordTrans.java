package com.mg.dspsc.utils;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultListener;
import com.mg.dspsc.upload.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Speech to text of a media file ("recordTrans"): a URL is sent as it is, a local file is uploaded
 * first. The listener hears, on the main thread, 2 with the text, 3 (file too large) or 4 (too
 * long) with the backend's message, or -1 with the reason of any other failure.
 */
public class ServerRecordTrans {
    private static final int STATUS_TEXT = 2;
    private static final int STATUS_TOO_LARGE = 3;
    private static final int STATUS_TOO_LONG = 4;
    private static final int STATUS_FAILED = -1;

    private final Activity activity;
    private final ResultListener listener;

    public ServerRecordTrans(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startRecordTrans(String source, boolean isLocal) {
        if (!isLocal) {
            transcribe(source);
            return;
        }
        String name = new File(source).getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "mp4";
        UploadManager.getInstance().upload(source, "record_trans", UUID.randomUUID().toString(), ext, null,
                (success, key, url) -> {
                    if (success) {
                        transcribe(url);
                    } else {
                        listener.onResult(STATUS_FAILED, "上传失败");
                    }
                });
    }

    private void transcribe(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        ApiClient.request(activity, "recordTrans", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
                listener.onResult(STATUS_TEXT, answer.getAsJsonObject("data").get("text").getAsString());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                int status = String.valueOf(STATUS_TOO_LARGE).equals(errorCode) ? STATUS_TOO_LARGE
                        : String.valueOf(STATUS_TOO_LONG).equals(errorCode) ? STATUS_TOO_LONG : STATUS_FAILED;
                listener.onResult(status, errorMessage);
            }
        });
    }
}
