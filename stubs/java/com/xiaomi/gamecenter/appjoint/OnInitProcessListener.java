package com.xiaomi.gamecenter.appjoint;

/**
 * Stand-in for the Xiaomi game-centre SDK's init callback (com.xiaomi.gamecenter.appjoint), a vendor
 * SDK with no public artifact.
 */
public interface OnInitProcessListener {

    void finishInitProcess(int code, String result);
}
