package com.mg.dspsc.manager;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches and limits the backend sets for the app (request "1201", answer {code, message, data:
 * {name: value}}). The last answer is kept in SharedPreferences ("remote_config"), so a start
 * without network uses it; a name the backend has not sent reads its local default here.
 */
public class RemoteConfigManager {

    private static final String CONFIG_CODE = "1201";
    private static final String KEY_CONFIG = "remote_config";
    private static final long MB = 1024L * 1024L;

    private static volatile RemoteConfigManager instance;

    private volatile JsonObject config;

    private RemoteConfigManager() {
        config = parse((String) SPUtils.get(KEY_CONFIG, ""));
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public void reload() {
        reload(BaseApplication.getInstance(), "", null);
    }

    /**
     * Fetches the config again, telling the backend the config version the caller holds ("" for
     * none); the callback (may be null) hears whether an answer was stored.
     */
    void reload(Context context, String version, ResultCallback<Boolean> callback) {
        JsonObject request = new JsonObject();
        request.addProperty("version", version == null ? "" : version);
        ApiClient.request(context, CONFIG_CODE, request.toString(), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JsonObject body = parse(response);
                JsonElement data = body.get("data");
                if (data != null && data.isJsonObject()) {
                    config = data.getAsJsonObject();
                    SPUtils.put(KEY_CONFIG, config.toString());
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else if (callback != null) {
                    callback.onError("配置为空");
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

    private static JsonObject parse(String json) {
        if (StringUtil.isEmpty(json)) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private JsonElement value(String name) {
        JsonElement element = config.get(name);
        return element == null || element.isJsonNull() ? null : element;
    }

    private String getString(String name, String def) {
        JsonElement e = value(name);
        return e == null ? def : e.getAsString();
    }

    private int getInt(String name, int def) {
        try {
            JsonElement e = value(name);
            return e == null ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private long getLong(String name, long def) {
        try {
            JsonElement e = value(name);
            return e == null ? def : e.getAsLong();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    /**
     * A switch: true, 1 or "1"/"true" are on.
     */
    boolean getFlag(String name, boolean def) {
        JsonElement e = value(name);
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        String s = e.getAsString();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public String getAdUrl() {
        return getString("adUrl", "");
    }

    /**
     * Time in the background (ms) after which the splash ad is due again.
     */
    public long getSplashAdRefreshTime() {
        return getLong("splashAdRefreshTime", 5 * 60 * 1000L);
    }

    public int getToolsDataVersion() {
        return getInt("toolsDataVersion", 1);
    }

    public boolean isShowPromotion() {
        return getFlag("showPromotion", false);
    }

    public boolean isSubtitleRemovalEnabled() {
        return getFlag("subtitleRemoval", true);
    }

    public boolean isCustomerServiceEnabled() {
        return getFlag("customerService", false);
    }

    public boolean isOnlineServiceEnabled() {
        return getFlag("onlineService", false);
    }

    /**
     * False sends the grid cut to login first.
     */
    public boolean getChargeVersion() {
        return getFlag("chargeVersion", true);
    }

    public int getMaxTextSize() {
        return getInt("maxTextSize", 2000);
    }

    /**
     * Largest media file the tools accept, in bytes.
     */
    public long getMaxFileSize() {
        return getLong("maxFileSize", 200 * MB);
    }

    public long getVideoSecondCreationFileSize() {
        return getLong("videoSecondCreationFileSize", 200 * MB);
    }

    public int getMaxImageCount() {
        return getInt("maxImageCount", 10);
    }

    public int getAnchorDetailVersion() {
        return getInt("anchorDetailVersion", 1);
    }

    public String getAnchorsUrl() {
        return getString("anchorsUrl", "");
    }

    /**
     * Longest video the copy extraction takes, in ms.
     */
    public long getExtractCopyFileTime() {
        return getLong("extractCopyFileTime", 10 * 60 * 1000L);
    }

    /**
     * Longest audio the speech-to-text takes, in ms.
     */
    public long getMaxAudioToTextDuration() {
        return getLong("maxAudioToTextDuration", 10 * 60 * 1000L);
    }

    public int getTakePictureFreeTime() {
        return getInt("takePictureFreeTime", 3);
    }

    /**
     * Longest video (seconds) for subtitle removal: [0] up to 720p, [1] above.
     */
    public Long[] getRemoveSubtitlesTimes() {
        Long[] times = new Long[]{300L, 180L};
        JsonElement e = value("removeSubtitlesTimes");
        if (e != null && e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < times.length && i < array.size(); i++) {
                try {
                    times[i] = array.get(i).getAsLong();
                } catch (RuntimeException ignored) {
                }
            }
        }
        return times;
    }

    /**
     * Default price (points) of a recording when an anchor has no price table.
     */
    public int getRecordPrice() {
        return getInt("recordPrice", 40);
    }

    public String getPcLink() {
        return getString("pcLink", "");
    }

    /**
     * How many entries the link and extraction histories keep. One limit under the names the
     * history screens use.
     */
    public int getHistoryLimit() {
        return getInt("historyLimit", 10);
    }

    public int getMaxRecordCount() {
        return getHistoryLimit();
    }

    public int getMaxLinkHistoryCount() {
        return getHistoryLimit();
    }

    public int getLinkHistoryLimit() {
        return getHistoryLimit();
    }

    public int getLinkHistoryCount() {
        return getHistoryLimit();
    }

    /**
     * How long (seconds) a taken coupon lasts.
     */
    public int getCouponTime() {
        return getInt("couponTime", 24 * 60 * 60);
    }

    public String getContactNumber() {
        return getString("contactNumber", "");
    }

    public String getContactMail() {
        return getString("contactMail", "");
    }

    public List<String> getCustomerServiceNumbers() {
        List<String> list = new ArrayList<>();
        JsonElement e = value("customerServiceNumbers");
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    /**
     * Lowest app version code still allowed to run (VersionChecker).
     */
    int getMinVersionCode() {
        return getInt("minVersionCode", 0);
    }
}
