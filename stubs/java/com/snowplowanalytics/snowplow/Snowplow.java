package com.snowplowanalytics.snowplow;

import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Snowplow's entry point (com.snowplowanalytics.snowplow), an analytics SDK no registry
 * here serves. Keeps the trackers by namespace; getTracker answers null until one is created.
 */
public final class Snowplow {

    private static final Map<String, TrackerController> TRACKERS = new HashMap<>();

    private Snowplow() {
    }

    public static synchronized TrackerController createTracker(String namespace, String appId) {
        TrackerController tracker = new TrackerController(namespace, appId);
        TRACKERS.put(namespace, tracker);
        return tracker;
    }

    public static synchronized TrackerController getTracker(String namespace) {
        return TRACKERS.get(namespace);
    }
}
