package com.mg.dspsc.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the stand-in keeps in memory: users and their tokens, tasks, orders, codes sent, feedback
 * and usage. Nothing here makes anyone a VIP or gives points.
 */
final class Store {
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    final Map<String, User> usersByKey = new ConcurrentHashMap<>();
    final List<Task> tasks = new CopyOnWriteArrayList<>();
    /** order number → {userid, name, fee, time}; every order stays unpaid. */
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** user id → the coupon offered to that user. */
    final Map<String, JsonObject> coupons = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    static final class User {
        final String id;
        String token;
        String nickname;
        String phone;
        String avatar;
        /** A device's user that has not signed in. */
        boolean guest;
        final List<JsonObject> usage = new CopyOnWriteArrayList<>();

        User(String id) {
            this.id = id;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * A generation task. status: 0 queued, 1 generating, 2 failed, 3 done; result: the URL made.
     * kind: "video" (the works list) or "subtitle" (subtitle removal).
     */
    static final class Task {
        final String id;
        final String userId;
        final String kind;
        final JsonObject input;
        final long created = System.currentTimeMillis();
        volatile String taskName;
        volatile int status;
        volatile String result;
        volatile String message;
        volatile int width;
        volatile int height;

        Task(String id, String userId, String kind, JsonObject input, String taskName) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.input = input;
            this.taskName = taskName;
        }
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /**
     * The user a request comes from: the one its base.token belongs to, else the device's guest
     * user (made on first sight), so every device has its own works.
     */
    User user(JsonObject base) {
        String token = string(base, "token");
        if (!token.isEmpty() && usersByToken.containsKey(token)) {
            return usersByToken.get(token);
        }
        String device = string(base, "deviceid");
        String key = "device:" + (device.isEmpty() ? "unknown" : device);
        return usersByKey.computeIfAbsent(key, k -> {
            User user = new User(nextId());
            user.guest = true;
            usersByToken.put(user.token, user);
            return user;
        });
    }

    /** Signs in by an account key (e.g. "weixin:unionid", "phone:123"): the same key, the same user, a new token. */
    User signIn(String key) {
        User user = usersByKey.computeIfAbsent(key, k -> new User(nextId()));
        usersByToken.values().remove(user);
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        return user;
    }

    void signOut(User user) {
        usersByToken.values().remove(user);
    }

    List<Task> tasks(User user, String kind) {
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) {
            if (t.userId.equals(user.id) && t.kind.equals(kind)) {
                list.add(0, t);
            }
        }
        return list;
    }

    Task task(User user, String id) {
        for (Task t : tasks) {
            if (t.userId.equals(user.id) && t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull()
                ? (o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString()) : "";
    }
}
