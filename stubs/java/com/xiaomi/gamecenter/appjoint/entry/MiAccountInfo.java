package com.xiaomi.gamecenter.appjoint.entry;

/**
 * Stand-in for the Xiaomi game-centre SDK's account info (com.xiaomi.gamecenter.appjoint), a vendor
 * SDK with no public artifact.
 */
public class MiAccountInfo {

    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
