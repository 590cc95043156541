package com.mg.dspsc.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.api.ApiHost;

import app.http.BodyType;
import app.http.ContentType;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;

/**
 * The image check service (ApiHost.CENSOR), over app.http: an access token first, then the image's
 * verdict. Both calls block; run them off the main thread. Each callback is called once, also on
 * failure (an empty token; a verdict {"conclusion": "检测失败", "error_msg"}).
 */
public class CensorRequest {
    private static String token;
    private static long tokenExpiry;

    /** The service needs no context; the parameter stays for the callers' form. */
    public CensorRequest(Context context) {
    }

    public interface Callback {
        void onResult(String result);
    }

    /** A token, reused until it expires. */
    public void getAccessToken(Callback callback) {
        synchronized (CensorRequest.class) {
            if (token == null || System.currentTimeMillis() >= tokenExpiry) {
                HttpRequest request = new HttpRequest();
                request.setUri(ApiHost.CENSOR.getUrl() + "/token");
                request.addBodyParam("grant_type", "client_credentials");
                request.addHeader("Content-Type", ContentType.FORM_URLENCODED);
                HttpResponse response = HttpClient.execute(request);
                JsonObject answer = parse(response.getBodyText());
                if (answer.has("access_token")) {
                    token = answer.get("access_token").getAsString();
                    long seconds = answer.has("expires_in") ? answer.get("expires_in").getAsLong() : 0;
                    tokenExpiry = System.currentTimeMillis() + seconds * 1000;
                }
            }
            callback.onResult(token == null ? "" : token);
        }
    }

    /** image: the picture as Base64, already URL-encoded for the form body. */
    public void imageCensor(String accessToken, String image, Callback callback) {
        HttpRequest request = new HttpRequest();
        request.setUri(ApiHost.CENSOR.getUrl() + "/image");
        request.addQueryParam("access_token", accessToken);
        request.addHeader("Content-Type", ContentType.FORM_URLENCODED);
        // The value is encoded already, so the body goes out as it is.
        request.setBodyType(BodyType.RAW_JSON_ARRAY);
        request.addBodyParam("body", "image=" + image);
        HttpResponse response = HttpClient.execute(request);
        if (response.getStatusCode() == 200) {
            callback.onResult(response.getBodyText());
            return;
        }
        JsonObject failure = new JsonObject();
        failure.addProperty("conclusion", "检测失败");
        failure.addProperty("error_msg", response.getErrorMessage() != null ? response.getErrorMessage()
                : "HTTP " + response.getStatusCode());
        callback.onResult(failure.toString());
    }

    private static JsonObject parse(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
