package com.mg.dspsc.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.callback.ResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import httpkit.BaseRepository;
import httpkit.wrapper.param.Param;
import netkit.core.request.handle.RequestHandle;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls a backend function by its code: POST {service url}/{code} with a JSON body of the caller's
 * fields plus "base" (added by the assembly hook of {@link BaseRepository}, see
 * BaseApplication.initHttpCache).
 * <p>
 * A 2xx answer is the envelope the caller parses and goes to onSuccess as text. Any other answer
 * carries {"code", "message", "words"}: sensitive words go to onFailed(message, words); other codes
 * of a request made from a screen (an Activity, which its login and VIP dialogs need) go first to
 * {@link ApiCodeHandler}, and those it leaves, like all codes of other requests, go to
 * onFailed(code, message) and onFailed(message). A network failure answers from the cache when
 * the cache holds this request, else fails with code "-1". Listeners are called on the main
 * thread, never after {@link #cancel}.
 * <p>
 * The call forms differ only in how the caller hands over its fields (JSON text or a map).
 */
public final class ApiClient {
    /** For request(ctx, code, json, part, l): hand over only the envelope's "data" member. */
    private static final int PART_DATA = 0;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OkHttpClient defaultClient;

    private ApiClient() {
    }

    public static RequestHandle request(Context context, String code, String json, ResponseListener listener) {
        return send(context, ApiHost.BASE.getUrl(), code, json, false, listener);
    }

    public static RequestHandle request(Context context, String code, Map<String, ?> params, ResponseListener listener) {
        return send(context, ApiHost.BASE.getUrl(), code, GSON.toJson(params), false, listener);
    }

    /** part 0: onSuccess gets the envelope's "data" member (a list or object) as JSON text. */
    public static RequestHandle request(Context context, String code, String json, int part, ResponseListener listener) {
        return send(context, ApiHost.BASE.getUrl(), code, json, part == PART_DATA, listener);
    }

    /** A function of another service, url being its {@link ApiHost#getUrl()}. */
    public static RequestHandle request(Context context, String url, String code, Map<String, ?> params, ResponseListener listener) {
        return send(context, url, code, GSON.toJson(params), false, listener);
    }

    public static RequestHandle httpRequest(Context context, String code, String json, ResponseListener listener) {
        return request(context, code, json, listener);
    }

    public static RequestHandle httpRequestWithMap(Context context, String code, Map<String, ?> params, ResponseListener listener) {
        return request(context, code, params, listener);
    }

    public static RequestHandle post(Context context, String code, String json, ResponseListener listener) {
        return request(context, code, json, listener);
    }

    public static RequestHandle post(Context context, String code, Map<String, ?> params, ResponseListener listener) {
        return request(context, code, params, listener);
    }

    public static RequestHandle postRequest(Context context, String code, Map<String, ?> params, ResponseListener listener) {
        return request(context, code, params, listener);
    }

    public static RequestHandle requestJson(Context context, String code, String json, ResponseListener listener) {
        return request(context, code, json, listener);
    }

    public static RequestHandle requestWithActivity(Activity activity, String code, Map<String, ?> params, ResponseListener listener) {
        return request(activity, code, params, listener);
    }

    public static RequestHandle requestWithParams(Context context, String code, Map<String, ?> params, ResponseListener listener) {
        return request(context, code, params, listener);
    }

    public static RequestHandle sendRequest(Context context, String code, Map<String, ?> params, ResponseListener listener) {
        return request(context, code, params, listener);
    }

    public static void cancel(RequestHandle handle) {
        handle.cancel();
    }

    /**
     * The shared client of BaseRepository, or one of ApiConfig's before BaseRepository is set up;
     * streams, uploads and downloads use it too.
     */
    public static synchronized OkHttpClient client() {
        BaseRepository repository = BaseRepository.get();
        if (repository != null) {
            return repository.getClient();
        }
        if (defaultClient == null) {
            defaultClient = ApiConfig.buildClient();
        }
        return defaultClient;
    }

    /** The caller's fields (a JSON object's text) plus what the assembly hook adds. */
    static Param<?> assemble(String json) {
        Param<?> param = Param.json(json);
        BaseRepository repository = BaseRepository.get();
        if (repository != null) {
            repository.assemble(param);
        }
        return param;
    }

    private static RequestHandle send(Context context, String url, String code, String json, boolean dataOnly,
                                      ResponseListener listener) {
        Param<?> param = assemble(json);
        String body = param.toJson();
        String cacheKey = url + "/" + code + param.toJson("base");
        BaseRepository repository = BaseRepository.get();
        if (repository != null) {
            repository.log("--> " + url + "/" + code, body);
        }
        Request request = new Request.Builder().url(url + "/" + code).post(RequestBody.create(body, JSON)).build();
        Call call = client().newCall(request);
        RequestHandle handle = new RequestHandle(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String cached = repository == null ? null : repository.readCache(cacheKey);
                if (cached != null) {
                    succeed(handle, cached, dataOnly, context, listener);
                } else {
                    fail(context, handle, "-1", "网络连接失败，请检查网络后重试", null, listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (repository != null) {
                    repository.log("<-- " + response.code() + " " + code, text);
                }
                if (response.isSuccessful()) {
                    if (repository != null) {
                        repository.writeCache(cacheKey, text);
                    }
                    succeed(handle, text, dataOnly, context, listener);
                    return;
                }
                JsonObject error = parseObject(text);
                String errorCode = error.has("code") ? error.get("code").getAsString() : String.valueOf(response.code());
                String message = error.has("message") ? error.get("message").getAsString() : "服务器错误(" + response.code() + ")";
                List<String> words = new ArrayList<>();
                if (error.has("words") && error.get("words").isJsonArray()) {
                    for (JsonElement word : error.getAsJsonArray("words")) {
                        words.add(word.getAsString());
                    }
                }
                fail(context, handle, errorCode, message, words, listener);
            }
        });
        return handle;
    }

    private static void succeed(RequestHandle handle, String text, boolean dataOnly, Context context, ResponseListener listener) {
        String result = text;
        if (dataOnly) {
            JsonElement data = parseObject(text).get("data");
            if (data == null || data.isJsonNull()) {
                fail(context, handle, "-1", "数据为空", null, listener);
                return;
            }
            result = data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        String delivered = result;
        MAIN.post(() -> {
            if (!handle.isCanceled()) {
                listener.onSuccess(delivered);
            }
        });
    }

    private static void fail(Context context, RequestHandle handle, String code, String message, List<String> words,
                             ResponseListener listener) {
        MAIN.post(() -> {
            if (handle.isCanceled()) {
                return;
            }
            if (words != null && !words.isEmpty()) {
                listener.onFailed(message, words);
            } else if (!(context instanceof Activity) || ApiCodeHandler.getInstance().handleCode(context, code, message)) {
                listener.onFailed(code, message);
                listener.onFailed(message);
            }
        });
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
