/*
 * Shows a centered coupon dialog that fills its countdown, prices and description from a coupon
 * and VIP product set before it is shown. onCreate reads those fields, so setCoupon, setVipProduct
 * and setItemClickListener must be called before the dialog is created. When the coupon has no
 * end_time, onCreate starts it now and ends it after the remotely configured coupon time, capped
 * at the coupon's endtime, and writes both back into the coupon object. The coupon is saved under
 * the vip_coupon preference and posted on the refresh bus channel only while that preference is
 * still empty, both on create and on buying.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import logger.util.log.Logger2;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.R;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.CouponInfos;
import com.mg.dspsc.network.bean.VipProducts;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

public class UseCouponDialog extends Dialog implements View.OnClickListener {
    Context context;
    CountdownView countdownView;
    TextView priceText, discountPriceText,
            oldPriceText, endTimeText, descText;
    View buyView;
    ImageView closeView;
    ItemClickListener itemClickListener;
    /**
     * Index handed to the item click listener when the buy view is tapped; nothing in this class
     * changes it.
     */
    int selectedItem = 2;
    /**
     * Mutated by onCreate: when end_time is empty, start_time and end_time are filled with
     * epoch-second strings.
     */
    CouponInfos coupon;
    VipProducts vipProduct;
    int quantity = 0;
    boolean enabled = false;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCoupon(CouponInfos couponInfos) {
        coupon = couponInfos;
    }

    public void setVipProduct(VipProducts vipProduct) {
        this.vipProduct = vipProduct;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_buy_tv) {
            confirmCoupon();
        } else if (id == R.id.m_close_iv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_coupon);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);
            window.setGravity(Gravity.CENTER);
        }

        countdownView = findViewById(R.id.m_coupon_time_tv);
        priceText = findViewById(R.id.m_price_tv);
        discountPriceText = findViewById(R.id.m_discount_price_tv);
        oldPriceText = findViewById(R.id.m_old_price_tv);
        endTimeText = findViewById(R.id.m_end_time_tv);
        buyView = findViewById(R.id.m_buy_tv);
        closeView = findViewById(R.id.m_close_iv);
        descText = findViewById(R.id.desc_tv);

        buyView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Any failure below, such as an unparsable time or price string or a missing product,
        // clears the saved coupon, reports the message with the coupon JSON and closes the dialog.
        try {
            if (coupon != null) {
                Logger2.log("coupon :: " + GsonUtils.beanToJson(coupon));
                if (StringUtil.isEmpty(coupon.end_time)) {
                    // Starts now and lasts the configured time, but ends no later than the coupon's endtime
                    coupon.start_time = (System.currentTimeMillis() / 1000) + "";
                    int maxTime = RemoteConfigManager.getInstance().getCouponTime();
                    long coupon_time = Long.parseLong(coupon.start_time) + maxTime;
                    coupon.end_time = coupon_time + "";
                    // vip_time is the parsed endtime minus coupon_time; e.g. start 1000 with
                    // maxTime 3600 gives coupon_time 4600, and an endtime of 4000 makes vip_time
                    // -600.
                    long vip_time = Long.parseLong(TimeFormatter.dateToTimestamp(coupon.endtime, "yyyy-MM-dd HH:mm:ss")) - coupon_time;

                    if (vip_time > 0) {
                        coupon.end_time = coupon_time + "";
                    } else {
                        // At zero or below, coupon_time + vip_time equals the endtime value, so
                        // the earlier end wins; in the example end_time becomes 4000.
                        coupon.end_time = (coupon_time + vip_time) + "";
                    }
                }

                long formatTime = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
                Logger2.log("formatTime :: " + formatTime);
                DynamicConfig.Builder builder = new DynamicConfig
                        .Builder();
                // The window length picks the countdown fields: under 3600 and under 86400 both
                // hide days, and 86400 or more adds a day field.
                if (formatTime < 60 * 60) {
                    builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                } else if (formatTime < 24 * 60 * 60) {
                    builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                } else {
                    builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
                }
                DynamicConfig formatter = builder.build();
                countdownView.dynamicShow(formatter);

                // Remaining time is measured from now, not from start_time, so time already
                // elapsed is left out; e.g. end 5000 and now 4400 start a 600000 ms countdown.
                long endtime = Long.parseLong(coupon.end_time);
                long currentTime = System.currentTimeMillis() / 1000;
                endtime = endtime - currentTime;
                countdownView.start(endtime * 1000L);

                endTimeText.setText(TimeFormatter.timestampToDate(coupon.end_time + "", "yyyy-MM-dd"));
                priceText.setText(Utils.setFormat("#.##", coupon.price));
                // The discounted price is the product's real price minus the coupon amount as a
                // float string; e.g. 30 and 10 give 20.0 before the #.## formatting.
                String discountPrice = (Float.parseFloat(vipProduct.getRealprice()) - Float.parseFloat(coupon.price)) + "";
                discountPriceText.setText(Utils.setFormat("#.##", discountPrice));
                oldPriceText.setText("原价：" + Utils.setFormat("#.##", vipProduct.getRealprice()));
                // setFlags replaces the whole paint flag set, so anti-aliasing is switched back on
                // in the next line.
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.getPaint().setAntiAlias(true);
                if (!StringUtil.isEmpty(coupon.desc)) {
                    descText.setText(coupon.desc);
                }
            }
            // Only the first coupon is stored and posted; once vip_coupon holds anything, later
            // dialogs leave it unchanged and post nothing.
            if (StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))) {
                SPUtils.put("vip_coupon", new Gson().toJson(coupon));
                SessionData sessionData = new SessionData("coupon_get");
                sessionData.setCouponInfo(coupon);
                RxBus.get().post("refresh", sessionData);
            }
        } catch (Exception e) {
            SPUtils.remove("vip_coupon");
            UmengUtil.exportEventLog("UseCouponDialog", e.getMessage() + ";" + GsonUtils.beanToJson(coupon));
            dismiss();
        }
    }

    /**
     * Stores and posts the coupon with the same once-only check as onCreate, then reports
     * selectedItem to the listener, which must already be set, and closes.
     */
    private void confirmCoupon() {
        if (StringUtil.isEmpty((String) SPUtils.get("vip_coupon", ""))) {
            SPUtils.put("vip_coupon", new Gson().toJson(coupon));
            SessionData sessionData = new SessionData("coupon_get");
            sessionData.setCouponInfo(coupon);
            RxBus.get().post("refresh", sessionData);
        }
        itemClickListener.onItemsClick(selectedItem);
        dismiss();
    }
}
