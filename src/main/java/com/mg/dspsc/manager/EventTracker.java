package com.mg.dspsc.manager;

import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;

/**
 * Analytics of the local export steps: one event per outcome, with the user, the outcome ("成功"
 * when the detail is empty) and the work's type.
 */
class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    static EventTracker getInstance() {
        return INSTANCE;
    }

    void track(String event, String detail, DBWorkInfo work) {
        String result = StringUtil.isEmpty(detail) ? "成功" : detail;
        String name = work == null ? event : event + "-" + work.type;
        UmengUtil.useEventMapUserUse(UserManager.userId, result, name);
    }
}
