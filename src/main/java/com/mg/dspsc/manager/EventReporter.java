/*
 * Sends analytics events through Umeng's MobclickAgent from a lazily created singleton, which
 * keeps the application context of the first caller's context and ignores the contexts passed
 * later.
 */
package com.mg.dspsc.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Reports a named analytics event, with optional values, through Umeng.
 */
public class EventReporter {

    private static EventReporter instance;
    private final Context context;

    private EventReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context);
        }
        return instance;
    }

    public void report(String eventName, Map<String, Object> values) {
        // A null map sends the plain event, while any map, even an empty one, is sent along with
        // it through onEventObject.
        if (values == null) {
            MobclickAgent.onEvent(context, eventName);
        } else {
            MobclickAgent.onEventObject(context, eventName, values);
        }
    }
}
