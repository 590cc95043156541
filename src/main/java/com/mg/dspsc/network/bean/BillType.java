package com.mg.dspsc.network.bean;

/**
 * Bill type codes. No constant takes 16, so the codes cannot be used as a dense index.
 */
public interface BillType {
    int CONSUME = 0;  //消费
    int EXCHANGE = 1; //兑换
    int PAYPAL = 2;  //paypal充值
    int ALIPAY = 3;  //支付宝充值
    int WXPAY = 4;   //微信充值
    int GOOGLEPAY = 5;  //Google充值
    int REWARDVIDEO = 6;//广告积分
    int APPLEPay = 7;   //苹果充值
    int TEXTSAMPLEAPPLE = 8; //文本样例 --购买
    int RECORDSAMPLEAPPLE = 9;  //语音  样例 --购买
    int RECORDSAMPLE = 10;
    int LUCKWHEEL = 11;
    int PAYALIVIP = 12;   //支付宝充值VIP
    int PAYWXVIP = 13;   //微信充值VIP
    int APPLEPAYVIP = 14;   //苹果充值VIP
    int VIPCONSUME = 15;
    int RECOMMENT = 17;   //推荐

    int REALBILL = 18;   //真人
}
