package com.xiaomi.gamecenter.appjoint.entry;

/**
 * Stand-in for the Xiaomi game-centre SDK's app info (com.xiaomi.gamecenter.appjoint), a vendor SDK
 * with no public artifact.
 */
public class MiAppInfo {

    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
