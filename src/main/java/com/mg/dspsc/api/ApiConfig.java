package com.mg.dspsc.api;

import com.mg.dspsc.AppConfig;
import com.mg.dspsc.AppConfig2;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.BaseInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the request layer and the "base" field that every request carries: who is
 * asking (app, user, session, token, device, channel).
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    /** Reads wait up to a minute: generation requests and streams answer slowly. */
    public static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /** Built anew for each request, so it carries the current user and token. */
    public static BaseInfo buildBasicHeaders() {
        AppConfig2 config = AppConfig2.getInstance();
        BaseInfo info = new BaseInfo();
        info.appid = "aispe";
        info.userid = UserManager.userId;
        info.sid = UserManager.getInstance().sid;
        info.version = config.version;
        info.osid = config.osId;
        info.lg = config.language;
        info.ua = config.userAgent;
        info.deviceid = config.deviceId;
        info.ap = "wifi";
        info.df = AppConfig.channel;
        return info;
    }
}
