/*
 * Mutable carrier for session event data: a title given at construction plus an optional tag,
 * index, song info and coupon info, each null or zero until set.
 */
package com.mg.dspsc.event;

import com.mg.dspsc.network.bean.CouponInfos;
import com.mg.dspsc.network.bean.Mp3Info;

public class SessionData {

    private String tag;

    /**
     * Package access, so classes in this package can read and write it directly, bypassing the
     * accessors.
     */
    Mp3Info mp3Info;

    private CouponInfos couponInfo;


    public SessionData(String title) {
        this.title = title;
    }

    public void setCouponInfo(CouponInfos pCouponInfo) {
        this.couponInfo = pCouponInfo;
    }

    public String title;
    public int index;

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMp3Info(Mp3Info pMp3Info) {
        mp3Info = pMp3Info;
    }

    public void setTag(String s) {
        tag = s;
    }

    public String getTag() {
        return tag;
    }

    public CouponInfos getCouponInfo() {
        return couponInfo;
    }
}
