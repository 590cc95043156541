package com.mg.dspsc.network.bean;

/**
 * The customer-service QR code: {qr_code (picture URL), expire_in (seconds it stays valid)};
 * expire_time, the moment it expires (ms), is set from them by {@link #initExpireTime()}.
 */
public class WxQrCodeBean {
    private String qr_code;
    private long expire_in;
    private long expire_time;

    public String getQr_code() {
        return qr_code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void initExpireTime() {
        expire_time = System.currentTimeMillis() + expire_in * 1000;
    }
}
