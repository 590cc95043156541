package com.xiaomi.gamecenter.appjoint;

/**
 * Stand-in for the Xiaomi game-centre SDK's payment callback (com.xiaomi.gamecenter.appjoint), a
 * vendor SDK with no public artifact.
 */
public interface OnPayProcessListener {

    void finishPayProcess(int code, String message);
}
