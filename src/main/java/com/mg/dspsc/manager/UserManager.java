package com.mg.dspsc.manager;

import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user: login state, user info and the free-use quota count, kept in SharedPreferences
 * (key "user_info" as JSON, plus "user_id" and the request token "access_token"). One object serves
 * getInstance(), getUserInfo() and getUserSession(). The login code fills the fields and calls
 * save(); clear() signs out.
 */
public class UserManager {

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "access_token";

    public static final int LOGIN_REQUEST_CODE = 1001;

    private static volatile UserManager instance;

    /**
     * The user's id. The other names below are the same value under the names the analytics calls
     * use; save(), clear() and the first load keep them all equal.
     */
    public static String userId = "";
    public static String USER_ID = "";
    public static String USE_EVENT_ID = "";
    public static String USER_USE_EVENT = "";
    public static String TOOL_EVENT = "";
    public static String EVENT_TYPE = "";
    public static String EVENT_KEY = "";
    public static String EVENT_CATEGORY = "";
    public static String EVENT_AUDIO_EXTRACT = "";
    public static String EVENT_TOOL_USE = "";
    public static String eventTag = "";
    public static String userTag = "";
    public static String userType = "";

    /**
     * The token requests carry (SharedPreferences "access_token") and the shown name.
     */
    public static String currentToken = "";
    public static String currentNickname = "";

    public String sid = "";
    public String distinctId = "";
    public String nickName = "";
    public String userName = "";
    public String loginName = "";
    public String avatarUrl = "";

    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String authUnionId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public int loginType;
    public String nickname = "";
    public String phone = "";
    public String region = "";
    public String sessionKey = "";
    public int vipLevel;
    public String deviceId = "";
    public String ticket = "";
    public String uid = "";
    public String openId = "";
    public List<String> history = new ArrayList<>();

    /**
     * Gold coins of the account, as the order screens report them.
     */
    public int coins;
    private int count;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = load();
                }
            }
        }
        return instance;
    }

    public static UserManager getUserInfo() {
        return getInstance();
    }

    public static UserManager getUserSession() {
        return getInstance();
    }

    public static RemoteConfigManager getRemoteConfig() {
        return RemoteConfigManager.getInstance();
    }

    private static UserManager load() {
        UserManager manager = null;
        String json = (String) SPUtils.get(KEY_USER_INFO, "");
        if (StringUtil.isNotEmpty(json)) {
            try {
                manager = GsonUtils.jsonToBean(json, UserManager.class);
            } catch (RuntimeException e) {
                manager = null;
            }
        }
        if (manager == null) {
            manager = new UserManager();
        }
        if (manager.history == null) {
            manager.history = new ArrayList<>();
        }
        setUserId((String) SPUtils.get(KEY_USER_ID, ""));
        currentToken = (String) SPUtils.get(KEY_TOKEN, "");
        currentNickname = firstNotEmpty(manager.nickName, manager.nickname);
        return manager;
    }

    private static void setUserId(String id) {
        String value = id == null ? "" : id;
        userId = value;
        USER_ID = value;
        USE_EVENT_ID = value;
        USER_USE_EVENT = value;
        TOOL_EVENT = value;
        EVENT_TYPE = value;
        EVENT_KEY = value;
        EVENT_CATEGORY = value;
        EVENT_AUDIO_EXTRACT = value;
        EVENT_TOOL_USE = value;
        eventTag = value;
        userTag = value;
        userType = value;
    }

    private static String firstNotEmpty(String a, String b) {
        return StringUtil.isNotEmpty(a) ? a : (b == null ? "" : b);
    }

    /**
     * Signed in while a token from the last login is held (the account screens blank it on sign-out
     * and on account deletion).
     */
    public boolean isLoggedIn() {
        return StringUtil.isNotEmpty(userId) && StringUtil.isNotEmpty(accessToken);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Stores the current fields. The id comes from userId, or from uid when userId is empty; the
     * token from accessToken.
     */
    public synchronized void save() {
        if (StringUtil.isEmpty(userId) && StringUtil.isNotEmpty(uid)) {
            setUserId(uid);
        } else {
            setUserId(userId);
        }
        currentToken = accessToken == null ? "" : accessToken;
        currentNickname = firstNotEmpty(nickName, nickname);
        SPUtils.put(KEY_USER_ID, userId);
        SPUtils.put(KEY_TOKEN, currentToken);
        SPUtils.put(KEY_USER_INFO, GsonUtils.beanToJson(this));
    }

    /**
     * Signs out: every field blank, stored state removed.
     */
    public synchronized void clear() {
        sid = "";
        distinctId = "";
        nickName = "";
        userName = "";
        loginName = "";
        avatarUrl = "";
        authType = "";
        authName = "";
        authPassword = "";
        authUnionId = "";
        accessToken = "";
        refreshToken = "";
        loginType = 0;
        nickname = "";
        phone = "";
        region = "";
        sessionKey = "";
        vipLevel = 0;
        deviceId = "";
        ticket = "";
        uid = "";
        openId = "";
        history = new ArrayList<>();
        count = 0;
        coins = 0;
        setUserId("");
        currentToken = "";
        currentNickname = "";
        SPUtils.remove(KEY_USER_INFO);
        SPUtils.remove(KEY_USER_ID);
        SPUtils.remove(KEY_TOKEN);
    }

    /**
     * Drops the coupon kept with its start and end time (SharedPreferences "vip_coupon").
     */
    public void resetCouponTime() {
        SPUtils.remove("vip_coupon");
    }

    /**
     * Free uses left (QuotaManager reads it; never negative there).
     */
    public int getCount() {
        return count;
    }

    public synchronized void setCount(int count) {
        this.count = count;
        SPUtils.put(KEY_USER_INFO, GsonUtils.beanToJson(this));
    }

    public int getCoins() {
        return coins;
    }
}
