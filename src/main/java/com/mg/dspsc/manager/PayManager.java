package com.mg.dspsc.manager;

import android.content.Context;

import com.mg.dspsc.utils.SPUtils;

import logger.util.log.Logger2;

/**
 * Keeps the order a payment was started for (fee, out_trade_no, product name), in memory and in
 * preferences under "pay_order_*", so the order can be looked up after the payment app returns.
 */
public class PayManager {

    private static PayManager instance;

    private String fee;
    private String outTradeNo;
    private String productName;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void startPay(Context context, String fee, String outTradeNo, String productName) {
        this.fee = fee;
        this.outTradeNo = outTradeNo;
        this.productName = productName;
        SPUtils.put("pay_order_no", outTradeNo);
        SPUtils.put("pay_order_fee", fee);
        SPUtils.put("pay_order_name", productName);
        Logger2.log("pay started: " + outTradeNo + " " + productName + " " + fee);
    }
}
