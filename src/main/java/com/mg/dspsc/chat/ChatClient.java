package com.mg.dspsc.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.api.ApiClient2;
import com.mg.dspsc.callback.DialogActionListener;

import launcher.core.ActivityLauncher;

/**
 * The AI chat: one question with its history, answered as a stream of chunks (server-sent events
 * of function "chat", see {@link ApiClient2}). One conversation at a time: a new request or
 * {@link #cancel} stops the one before.
 */
public final class ChatClient {
    private static ChatClient instance;

    private ActivityLauncher current;

    private ChatClient() {
    }

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /**
     * history: JSON array of the turns so far ({role, content}), the question last; system: the
     * assistant's role text, may be null.
     */
    public synchronized void request(String history, String system, DialogActionListener listener) {
        cancel();
        JsonObject body = new JsonObject();
        body.add("messages", JsonParser.parseString(history));
        body.addProperty("system", system);
        current = ApiClient2.stream("chat", body.toString(), listener);
    }

    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
