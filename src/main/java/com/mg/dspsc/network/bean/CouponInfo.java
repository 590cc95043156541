package com.mg.dspsc.network.bean;

/**
 * A coupon, under the name the pay fragment's coupon map uses; the same fields as
 * {@link CouponInfos}.
 */
public class CouponInfo extends CouponInfos {
}
