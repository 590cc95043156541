/*
 * One type serves as both the envelope, with status, descinfo and a coupo list, and each coupon
 * entry inside that list.
 */
package com.mg.dspsc.network.bean;

import java.util.List;

public class CouponInfos {

    public String id;
    public String desc;
    public String end_time;
    public String endtime;
    public String price;
    public String valid;
    public String appid;

    public String status;
    public String descinfo;
    public String start_time;
    public List<CouponInfos> coupo;
}
