package com.mg.dspsc.manager;

import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * VIP state as the backend last reported it (CommonSetting vip status and end time) for the
 * signed-in user.
 */
public class VipManager {

    private static volatile VipManager instance;

    private VipManager() {
    }

    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    /**
     * A member: signed in, status "1", and an end time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") not
     * yet passed. An end time that does not parse leaves the status alone to decide.
     */
    public boolean isVip() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return false;
        }
        if (!CommonSetting.instance().isVip()) {
            return false;
        }
        String endTime = CommonSetting.instance().getVipEndTime();
        if (StringUtil.isEmpty(endTime)) {
            return true;
        }
        Date end = parse(endTime, "yyyy-MM-dd HH:mm:ss");
        if (end == null && endTime.length() >= 10) {
            end = parse(endTime.substring(0, 10) + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        }
        return end == null || end.getTime() >= System.currentTimeMillis();
    }

    /**
     * Whether the complaint entry opens the newer feedback screen (remote switch "newFeedback").
     */
    public boolean isNewFeedbackEnabled() {
        return RemoteConfigManager.getInstance().getFlag("newFeedback", true);
    }

    private static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
