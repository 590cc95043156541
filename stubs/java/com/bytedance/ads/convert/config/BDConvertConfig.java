package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.IdSupplier;

/**
 * Stand-in for the ByteDance ad-conversion SDK's configuration (com.bytedance.ads.convert), a vendor
 * SDK with no public artifact. Four switches and the host's OAID and Android-ID callbacks.
 */
public class BDConvertConfig {

    private boolean enableLog;
    private boolean autoTrack;
    private boolean reportOaid;
    private boolean reportAndroidId;
    private IdSupplier oaidCallback;
    private IdSupplier androidIdCallback;

    public BDConvertConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public BDConvertConfig setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
        return this;
    }

    public BDConvertConfig setReportOaid(boolean reportOaid) {
        this.reportOaid = reportOaid;
        return this;
    }

    public BDConvertConfig setReportAndroidId(boolean reportAndroidId) {
        this.reportAndroidId = reportAndroidId;
        return this;
    }

    public BDConvertConfig setCustomOaidCallback(IdSupplier callback) {
        this.oaidCallback = callback;
        return this;
    }

    public BDConvertConfig setCustomAndroidIDCallback(IdSupplier callback) {
        this.androidIdCallback = callback;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public IdSupplier getOaidCallback() {
        return reportOaid ? oaidCallback : null;
    }

    public IdSupplier getAndroidIdCallback() {
        return reportAndroidId ? androidIdCallback : null;
    }
}
