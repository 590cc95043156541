package com.mg.dspsc.utils;

import com.mg.dspsc.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events sent to Umeng, each under its own event id with its values in a map.
 */
public final class UmengUtil {

    private UmengUtil() {
    }

    private static void send(String eventId, String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        MobclickAgent.onEventObject(BaseApplication.appContext, eventId, map);
    }

    /**
     * A page opened with the chosen entry: ("工具页", "爆款标题").
     */
    public static void enterEvent(String page, String title) {
        send("enter", "page", page, "title", title);
    }

    /**
     * An entry chosen on a list: ("聚合搜索", "AI绘画").
     */
    public static void exportEvent(String source, String title) {
        send("export", "source", source, "title", title);
    }

    public static void exportEventLog(String tag, String message) {
        send("export_log", "tag", tag, "message", message);
    }

    /**
     * A result saved, exported or copied: "<source>,保存结果".
     */
    public static void saveEvent(String content) {
        send("save", "content", content);
    }

    /**
     * A tool used: ("", "自由创作,创作,示例1").
     */
    public static void useEvent(String userId, String content) {
        send("use", "userid", userId, "content", content);
    }

    public static void extractEvent(String content) {
        send("extract", "content", content);
    }

    /**
     * A tool's outcome: (id, "成功", tool name).
     */
    public static void useEventMapUserUse(String id, String result, String name) {
        send("user_use", "id", id, "result", result, "name", name);
    }

    /**
     * A tool's outcome with a code: ("-1", userId, "敏感词xx", source).
     */
    public static void useEventMapUserUse(String code, String userId, String message, String source) {
        send("user_use", "code", code, "userid", userId, "message", message, "source", source);
    }
}
