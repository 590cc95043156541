package com.snowplowanalytics.snowplow.controller;

/**
 * Stand-in for Snowplow's tracker controller (com.snowplowanalytics.snowplow), an analytics SDK no
 * registry here serves. Holds the tracker's namespace and app id; nothing is sent anywhere.
 */
public class TrackerController {

    private final String namespace;
    private String appId;

    public TrackerController(String namespace, String appId) {
        this.namespace = namespace;
        this.appId = appId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
