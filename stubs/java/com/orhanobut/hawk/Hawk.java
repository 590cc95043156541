/*
 * Unlike Hawk, which encrypts each value with the builder's method unless NO_ENCRYPTION is chosen,
 * this stub stores the JSON record as plain text. The record layout is its own, so a value written
 * by the library fails to parse in get and comes back null.
 */
package com.orhanobut.hawk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Hawk 1.x (com.orhanobut.hawk), a key/value store for objects. Hawk 1.x is not served
 * by any registry here and Hawk 2.x has another builder API. Each value is kept as JSON together
 * with the class names needed to read it back: the object's class, or the element class of a
 * List or Set, or the key and value classes of a Map.
 */
public final class Hawk {

    private static final Gson GSON = new Gson();
    private static volatile HawkBuilder builder;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    static void onBuilt(HawkBuilder built) {
        builder = built;
    }

    public static boolean isBuilt() {
        return builder != null;
    }

    public static <T> boolean put(String key, T value) {
        Storage storage = storage();
        if (value == null) {
            return storage.delete(key);
        }
        JsonObject record = new JsonObject();
        if (value instanceof List || value instanceof Set) {
            record.addProperty("kind", value instanceof List ? "list" : "set");
            record.addProperty("item", firstClassName((Collection<?>) value));
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            record.addProperty("kind", "map");
            record.addProperty("key", firstClassName(map.keySet()));
            record.addProperty("value", firstClassName(map.values()));
        } else {
            record.addProperty("kind", "object");
            record.addProperty("item", value.getClass().getName());
        }
        record.add("data", GSON.toJsonTree(value));
        if (builder.getLogLevel() == LogLevel.FULL) {
            Log.d("Hawk", "put " + key);
        }
        return storage.put(key, record.toString());
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        String text = storage().get(key);
        if (text == null) {
            return null;
        }
        try {
            JsonObject record = JsonParser.parseString(text).getAsJsonObject();
            String kind = record.get("kind").getAsString();
            JsonElement data = record.get("data");
            Type type;
            switch (kind) {
                case "list":
                    type = TypeToken.getParameterized(ArrayList.class, classOf(record, "item")).getType();
                    break;
                case "set":
                    type = TypeToken.getParameterized(HashSet.class, classOf(record, "item")).getType();
                    break;
                case "map":
                    type = TypeToken.getParameterized(HashMap.class, classOf(record, "key"), classOf(record, "value")).getType();
                    break;
                default:
                    type = classOf(record, "item");
                    break;
            }
            return (T) GSON.fromJson(data, type);
        } catch (ClassNotFoundException | RuntimeException e) {
            Log.w("Hawk", "cannot read " + key, e);
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean contains(String key) {
        return storage().contains(key);
    }

    public static boolean delete(String key) {
        return storage().delete(key);
    }

    private static Storage storage() {
        HawkBuilder built = builder;
        if (built == null) {
            throw new IllegalStateException("Hawk is not built. Call Hawk.init(context)...build() first");
        }
        return built.getStorage();
    }

    private static String firstClassName(Collection<?> items) {
        for (Object item : items) {
            if (item != null) {
                return item.getClass().getName();
            }
        }
        return Object.class.getName();
    }

    private static Class<?> classOf(JsonObject record, String name) throws ClassNotFoundException {
        return Class.forName(record.get(name).getAsString(), false, Hawk.class.getClassLoader());
    }
}
