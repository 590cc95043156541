package com.mg.dspsc.api;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;

/**
 * The user's coupons ("coupon"): onSuccess gets {status, descinfo, coupo: [coupon]}.
 */
public class CouponApi {
    private final Context context;

    public CouponApi(Context context) {
        this.context = context;
    }

    public void getCoupon(ResponseListener listener) {
        ApiClient.request(context, "coupon", "", listener);
    }
}
