package com.mg.dspsc.manager;

import android.content.Context;

import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.AppConstants;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up statistics sent to the backend: the first activation ("1202"), the daily retention
 * ("1203") and a login ("1204"). Each carries the channel and version; the request base adds the
 * device and user.
 */
public class StatisticsReporter {

    private static final String CODE_ACTIVATION = "1202";
    private static final String CODE_RETENTION = "1203";
    private static final String CODE_LOGIN = "1204";

    private static volatile StatisticsReporter instance;

    private StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    private Map<String, Object> params() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", AppConfig.channel);
        map.put("version", AppConstants.versionName);
        return map;
    }

    /**
     * Once the backend has it, SharedPreferences "active" is set so it is not sent again.
     */
    public void reportActivation(Context context) {
        ApiClient.request(context, CODE_ACTIVATION, GsonUtils.beanToJson(params()), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                SPUtils.put("active", true);
            }
        });
    }

    /**
     * Once the backend has it, today is stored as the last retention day, so it is sent once a day.
     */
    public void reportRetention(Context context) {
        final String today = TimeFormatter.format("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        Map<String, Object> map = params();
        map.put("day", today);
        ApiClient.request(context, CODE_RETENTION, GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                CommonSetting.instance().setIsRetainFirst(today);
            }
        });
    }

    public void reportLogin(Context context) {
        Map<String, Object> map = params();
        map.put("userid", UserManager.userId);
        ApiClient.request(context, CODE_LOGIN, GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
            }
        });
    }
}
