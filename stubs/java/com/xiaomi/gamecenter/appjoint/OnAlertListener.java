package com.xiaomi.gamecenter.appjoint;

/**
 * Stand-in for the Xiaomi game-centre SDK's alert callback (com.xiaomi.gamecenter.appjoint), a
 * vendor SDK with no public artifact.
 */
public interface OnAlertListener {

    void onAlert(int code, String message, String result);
}
