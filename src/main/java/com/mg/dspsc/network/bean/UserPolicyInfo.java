package com.mg.dspsc.network.bean;

/**
 * The user's remaining video time: {able_remain_video_duration (seconds), remainVideoDurationStr
 * (the same as text)}.
 */
public class UserPolicyInfo {
    private String able_remain_video_duration;
    private String remainVideoDurationStr;

    public String getAble_remain_video_duration() {
        return able_remain_video_duration;
    }

    public String getRemainVideoDurationStr() {
        return remainVideoDurationStr;
    }
}
