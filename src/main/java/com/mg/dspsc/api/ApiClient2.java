package com.mg.dspsc.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.network.bean.ParamsInfos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import launcher.core.ActivityLauncher;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * Streamed generation: POST {base}/api/{code} like ApiClient, answered with server-sent events.
 * Each event's data is one JSON chunk {"code", "message", "chatInfo"} handed to
 * DialogActionListener.showDialog(stream, id, type, data), where stream.cancel() stops it.
 * <p>
 * Events reach the listener on the main thread: showDialog per chunk, onComplete when it ends or
 * is cancelled. A refused request with sensitive words goes to showOptions(code, words, message)
 * and then onStart (the request ended without a reply); any other failure comes as a chunk
 * {"code", "message"} before onComplete.
 */
public final class ApiClient2 {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ApiClient2 instance;

    private final Set<ActivityLauncher> open = ConcurrentHashMap.newKeySet();

    private ApiClient2() {
    }

    public static synchronized ApiClient2 getInstance() {
        if (instance == null) {
            instance = new ApiClient2();
        }
        return instance;
    }

    /** 1012: long text from a prompt. */
    public void requestTool1012(ParamsInfos params, DialogActionListener listener) {
        start("1012", params, listener);
    }

    /** 1019: advanced rewrite. */
    public void requestTool1019(ParamsInfos params, DialogActionListener listener) {
        start("1019", params, listener);
    }

    /** 1020: rewrite. */
    public void requestTool1020(ParamsInfos params, DialogActionListener listener) {
        start("1020", params, listener);
    }

    /** 1038: a template tool filled with conditions. */
    public void requestTool1038(ParamsInfos params, DialogActionListener listener) {
        start("1038", params, listener);
    }

    public void requestLongVideo(ParamsInfos params, DialogActionListener listener) {
        start("1012", params, listener);
    }

    public void requestSeoRewrite(ParamsInfos params, DialogActionListener listener) {
        start("1019", params, listener);
    }

    public void requestTextRewrite(ParamsInfos params, DialogActionListener listener) {
        start("1020", params, listener);
    }

    public void requestWuyouTool(ParamsInfos params, DialogActionListener listener) {
        start("1038", params, listener);
    }

    public void generateFilmFromText(ParamsInfos params, DialogActionListener listener) {
        start("1012", params, listener);
    }

    public void generateFilmFromImages(ParamsInfos params, DialogActionListener listener) {
        start("1019", params, listener);
    }

    public void generateFilmFromVideo(ParamsInfos params, DialogActionListener listener) {
        start("1020", params, listener);
    }

    public void generateFilmFromNovel(ParamsInfos params, DialogActionListener listener) {
        start("1038", params, listener);
    }

    /** Stops every stream this client opened; each listener gets onComplete. */
    public void cancelAll() {
        for (ActivityLauncher stream : new ArrayList<>(open)) {
            stream.cancel();
        }
    }

    /** Stops every stream and drops the shared instance. */
    public void release() {
        cancelAll();
        synchronized (ApiClient2.class) {
            instance = null;
        }
    }

    private void start(String code, ParamsInfos params, DialogActionListener listener) {
        Listener events = new Listener(listener) {
            @Override
            void ended() {
                open.remove(stream());
            }
        };
        open.add(events.stream());
        open(code, GSON.toJson(params), events);
    }

    /**
     * Opens POST {base}/api/{code} with the fields of json plus "base" as an event stream; the
     * handle that stops it (after which the listener hears only onComplete).
     */
    public static ActivityLauncher stream(String code, String json, DialogActionListener listener) {
        Listener events = new Listener(listener);
        open(code, json, events);
        return events.stream();
    }

    private static void open(String code, String json, Listener events) {
        String body = ApiClient.assemble(json).toJson();
        Request request = new Request.Builder()
                .url(ApiHost.BASE.getUrl() + "/" + code)
                .header("Accept", "text/event-stream")
                .post(RequestBody.create(body, JSON))
                .build();
        events.source = EventSources.createFactory(ApiClient.client()).newEventSource(request, events);
        if (events.cancelled) {
            events.source.cancel();
        }
    }

    private static class Listener extends EventSourceListener {
        private final DialogActionListener listener;
        private final ActivityLauncher stream = this::cancel;
        volatile EventSource source;
        private volatile boolean cancelled;

        Listener(DialogActionListener listener) {
            this.listener = listener;
        }

        void ended() {
        }

        /** The handle the listener gets with each event. */
        ActivityLauncher stream() {
            return stream;
        }

        private void cancel() {
            cancelled = true;
            EventSource s = source;
            if (s != null) {
                s.cancel();
            }
        }

        /** Runs an event on the main thread unless the stream was stopped meanwhile. */
        private void deliver(Runnable event) {
            MAIN.post(() -> {
                if (!cancelled) {
                    event.run();
                }
            });
        }

        @Override
        public void onEvent(EventSource source, String id, String type, String data) {
            deliver(() -> listener.showDialog(stream, id, type, data));
        }

        @Override
        public void onClosed(EventSource source) {
            ended();
            MAIN.post(listener::onComplete);
        }

        @Override
        public void onFailure(EventSource source, Throwable t, Response response) {
            ended();
            if (cancelled || t instanceof IOException && "canceled".equalsIgnoreCase(t.getMessage())) {
                MAIN.post(listener::onComplete);
                return;
            }
            JsonObject error = new JsonObject();
            if (response != null && response.body() != null) {
                try {
                    JsonElement parsed = JsonParser.parseString(response.body().string());
                    if (parsed.isJsonObject()) {
                        error = parsed.getAsJsonObject();
                    }
                } catch (IOException | RuntimeException e) {
                    // not an error envelope: answered below by the status alone
                }
            }
            String code = error.has("code") ? error.get("code").getAsString()
                    : response != null ? String.valueOf(response.code()) : "-1";
            String message = error.has("message") ? error.get("message").getAsString()
                    : response != null ? "服务器错误(" + response.code() + ")" : "网络连接失败，请检查网络后重试";
            if (error.has("words") && error.get("words").isJsonArray() && error.getAsJsonArray("words").size() > 0) {
                List<String> words = new ArrayList<>();
                for (JsonElement word : error.getAsJsonArray("words")) {
                    words.add(word.getAsString());
                }
                deliver(() -> {
                    listener.showOptions(code, words, message);
                    listener.onStart();
                });
                return;
            }
            JsonObject chunk = new JsonObject();
            chunk.addProperty("code", code);
            chunk.addProperty("message", message);
            String data = chunk.toString();
            deliver(() -> {
                listener.showDialog(stream, null, "error", data);
                listener.onComplete();
            });
        }
    }
}
