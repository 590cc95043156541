package com.mg.dspsc.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.BaseNetListBean;
import com.mg.dspsc.network.bean.FontBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;

/**
 * The subtitle font the user chose in the video settings (name, code, file URL; kept in
 * SharedPreferences) and the server's font list (request "1211"). A work stores the chosen font
 * name as its videoSubtitle; the creators read it under the names getSubtitle, getSubtitleText,
 * getSubtitleContent and getVideoSubtitle.
 */
public class SubtitleConfig {

    private static final String FONT_LIST_CODE = "1211";
    private static final String KEY_FONT_NAME = "subtitle_font_name";
    private static final String KEY_FONT_CODE = "subtitle_font_code";
    private static final String KEY_FONT_URL = "subtitle_font_url";

    private static volatile SubtitleConfig instance;

    private SubtitleConfig() {
    }

    public static SubtitleConfig getInstance() {
        if (instance == null) {
            synchronized (SubtitleConfig.class) {
                if (instance == null) {
                    instance = new SubtitleConfig();
                }
            }
        }
        return instance;
    }

    public static SubtitleConfig instance() {
        return getInstance();
    }

    public String getFontName() {
        return (String) SPUtils.get(KEY_FONT_NAME, "");
    }

    public void setFontName(String fontName) {
        SPUtils.put(KEY_FONT_NAME, fontName == null ? "" : fontName);
    }

    public String getFontCode() {
        return (String) SPUtils.get(KEY_FONT_CODE, "");
    }

    public void setFontCode(String fontCode) {
        SPUtils.put(KEY_FONT_CODE, fontCode == null ? "" : fontCode);
    }

    public String getFontUrl() {
        return (String) SPUtils.get(KEY_FONT_URL, "");
    }

    public void setFontUrl(String fontUrl) {
        SPUtils.put(KEY_FONT_URL, fontUrl == null ? "" : fontUrl);
    }

    /**
     * The subtitle font for a new work (its videoSubtitle).
     */
    public String getSubtitle() {
        return getFontName();
    }

    public String getSubtitleText() {
        return getSubtitle();
    }

    public String getSubtitleContent() {
        return getSubtitle();
    }

    public String getVideoSubtitle() {
        return getSubtitle();
    }

    /**
     * The server's subtitle fonts: {code, data: {prefixUrl, record: [font]}}.
     */
    public void loadFontList(Context context, ResultCallback<BaseNetListBean<FontBean>> callback) {
        ApiClient.request(context, FONT_LIST_CODE, "{}", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                BaseNetListBean<FontBean> bean = GsonUtils.buildGson().fromJson(response,
                        new TypeToken<BaseNetListBean<FontBean>>() {
                        }.getType());
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
