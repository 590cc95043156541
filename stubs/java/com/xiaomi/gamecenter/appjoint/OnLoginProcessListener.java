package com.xiaomi.gamecenter.appjoint;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

/**
 * Stand-in for the Xiaomi game-centre SDK's sign-in callback (com.xiaomi.gamecenter.appjoint), a
 * vendor SDK with no public artifact.
 */
public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo info);
}
