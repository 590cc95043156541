package com.mg.dspsc.manager;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.ApiHost;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import logger.util.log.Logger2;

/**
 * Orders paid through WeChat Pay (type "1") or Alipay (type "2"). create() places the order on the
 * backend (10404, the order call the VIP centre also uses), records it with PayManager, then asks
 * the backend for the order's payment state (1128). No payment app is reachable here, so an
 * order stays unpaid unless the backend reports TRADE_SUCCESS; nothing is granted on this side.
 */
public final class PayOrders {

    private PayOrders() {
    }

    abstract static class PayOrder {
        private final Context context;
        private final String payCode;
        private final String payPlatform;

        PayOrder(Context context, String payCode, String payPlatform) {
            this.context = context;
            this.payCode = payCode;
            this.payPlatform = payPlatform;
        }

        /**
         * @param type          "1" WeChat, "2" Alipay (sent as the order type)
         * @param couponId      "0" when no coupon applies
         * @param resultContext the screen that shows the outcome
         */
        public void create(final String productName, String type, double price, double originPrice, int quantity,
                           String couponId, String productId, final Context resultContext) {
            final String fee = Utils.setFormat("#.##", "" + price);
            HashMap<String, Object> map = new HashMap<>();
            map.put("paycode", payCode);
            map.put("payplatform", payPlatform);
            map.put("type", type);
            map.put("productid", productId);
            map.put("productname", productName);
            map.put("coupoid", couponId);
            map.put("fee", fee);
            map.put("originprice", Utils.setFormat("#.##", "" + originPrice));
            map.put("quantity", quantity);
            ApiClient.request(context, ApiHost.BASE.getUrl(), "10404", map, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        String outTradeNo = new JSONObject(response).getJSONObject("data").getString("outtradeno");
                        PayManager.getInstance().startPay(resultContext, fee, outTradeNo, productName);
                        queryOrder(outTradeNo, resultContext);
                    } catch (JSONException e) {
                        Logger2.log("pay order: " + e.getMessage());
                        ToastHelper.show(resultContext, "下单失败，请稍后重试");
                    }
                }

                @Override
                public void onFailed(String error) {
                    ToastHelper.show(resultContext, "下单失败:" + error);
                }
            });
        }

        private void queryOrder(String outTradeNo, final Context resultContext) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("out_trade_no", outTradeNo);
            params.put("uid", "");
            ApiClient.post(context, "1128", params, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    String status = "";
                    try {
                        status = new JSONObject(response).getJSONObject("result").getString("orderStatus");
                    } catch (JSONException e) {
                        Logger2.log("pay query: " + e.getMessage());
                    }
                    if ("TRADE_SUCCESS".equals(status)) {
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new SessionData("pay_vip_success"));
                        ToastHelper.show(resultContext, "支付成功!");
                    } else {
                        ToastHelper.show(resultContext, "支付未完成");
                    }
                }

                @Override
                public void onFailed(String error) {
                    ToastHelper.show(resultContext, "查询失败，请联系客服!");
                }
            });
        }
    }

    /** WeChat Pay order (type "1"). */
    public static final class WxPayOrder extends PayOrder {
        private WxPayOrder(Context context) {
            super(context, "WX", "WEIXIN");
        }

        public static WxPayOrder with(Context context) {
            return new WxPayOrder(context);
        }
    }

    /** Alipay order (type "2"); subscription products always pay this way. */
    public static final class AlipayOrder extends PayOrder {
        private AlipayOrder(Context context) {
            super(context, "ALI", "ALIPAY");
        }

        public static AlipayOrder with(Context context) {
            return new AlipayOrder(context);
        }
    }
}
