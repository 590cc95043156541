package com.mg.dspsc.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from beans with one shared Gson. Bad JSON throws Gson's JsonSyntaxException;
 * null or empty text gives null (a bean) or an empty list.
 */
public final class GsonUtils {

    public static final Gson GSON = buildGson();

    private GsonUtils() {
    }

    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return new ArrayList<>();
        }
        List<T> list = (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        return list != null ? list : new ArrayList<>();
    }
}
