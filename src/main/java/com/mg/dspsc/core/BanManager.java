/*
 * Looks up and removes per-user ban records stored as one JSON map in shared preferences. Each
 * call reads and parses the whole map again, and a removal writes the map back.
 */
package com.mg.dspsc.core;

import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.manager.bean.BanInfo;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Ban records per user id, kept in preferences ("ban_info", JSON map of user id to BanInfo).
 */
public class BanManager {

    private static final String KEY = "ban_info";
    private static BanManager instance;

    /**
     * Created lazily on the first call; synchronized so two threads cannot both create an
     * instance.
     */
    public static synchronized BanManager getInstance() {
        if (instance == null) {
            instance = new BanManager();
        }
        return instance;
    }

    /** Ban checking is always on in this build. */
    public boolean isEnabled() {
        return true;
    }

    public BanInfo getBanInfo(String userId) {
        // Returns null for a user id with no record.
        return read().get(userId);
    }

    public void removeBan(String userId) {
        Map<String, BanInfo> bans = read();
        // Writes only when an entry was removed, so removing an unknown id leaves the stored JSON
        // untouched.
        if (bans.remove(userId) != null) {
            SPUtils.put(KEY, GsonUtils.beanToJson(bans));
        }
    }

    private Map<String, BanInfo> read() {
        String json = (String) SPUtils.get(KEY, "");
        // A missing or empty stored value yields an empty map, so getBanInfo returns null for
        // every id.
        if (StringUtil.isEmpty(json)) {
            return new HashMap<>();
        }
        Map<String, BanInfo> bans = GsonUtils.buildGson().fromJson(json, new TypeToken<HashMap<String, BanInfo>>() {
        }.getType());
        // A parse that yields null, such as for the JSON literal null, also becomes an empty map.
        return bans == null ? new HashMap<>() : bans;
    }
}
