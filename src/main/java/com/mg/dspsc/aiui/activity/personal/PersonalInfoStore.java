/*
 * Keeps lists of PersonalInfo records in Hawk storage, one list per string key, behind a lazily
 * created singleton. The static Label and Key strings name the categories that screens use to read
 * and count these lists. Every save and read calls ensureInit first, so Hawk is built with the
 * application context on first use.
 */
package com.mg.dspsc.aiui.activity.personal;

import android.content.Context;

import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.network.bean.PersonalInfo;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoStore {
    public static String phoneLoginLabel   = "手机号登录";
    public static String thirdLoginLabel   = "三方登录";
    public static String phoneUserInfoKey  = "userinfo_phone";
    public static String thirdUserInfoKey  = "userinfo_third";
    public static String appInstallLabel   = "App安装信息";
    public static String packageInfoKey    = "package_info";
    public static String modelLabel        = "硬件型号(Model)";
    public static String modelKey          = "model";
    public static String oaidKey           = "OAID";
    public static String oaidLabel         = "OAID";
    public static String snKey             = "SN";
    public static String snLabel           = "SN";
    public static String operatorLabel     = "运营商";
    public static String androidIdLabel    = "AndroidID";
    public static String androidIdKey      = "AndroidID";
    public static String osVersionLabel    = "操作系统版本";
    public static String systemVersionKey  = "system_version";
    public static String resolutionLabel   = "分辨率";
    public static String screenDisplayKey = "screen_display";
    public static String ipInfoLabel       = "登录IP信息";
    public static String ipInfoKey         = "ip_info";
    public static String wifiStatusKey     = "wifi_status";
    public static String systemLogLabel    = "系统日志";
    public static String systemLogKey      = "system_log";
    public static String clipboardLabel    = "剪切板";
    public static String clipboardKey      = "clipboard";
    private static PersonalInfoStore instance;
    /**
     * Set by the constructor; because ensureInit is an instance method, an instance and therefore
     * this context always exist by the time it runs.
     */
    private static Context           appContext;

    public PersonalInfoStore() {
        appContext = BaseApplication.getInstance();
    }

    public static PersonalInfoStore getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // creating a second instance.
        if (instance == null) {
            synchronized (PersonalInfoStore.class) {
                if (instance == null) {
                    instance = new PersonalInfoStore();
                }
            }
        }
        return instance;
    }

    public void saveInfoList(String key, List<PersonalInfo> list) {
        ensureInit();
        // Replaces any list already stored under this key rather than appending to it.
        Hawk.put(key, list);
    }

    public List<PersonalInfo> getInfoList(String key) {
        ensureInit();
        // An absent key yields a new empty ArrayList, so callers can take size() without a null
        // check; a present key is cast to List<PersonalInfo> without a type check.
        return Hawk.contains(key) ? (List<PersonalInfo>) Hawk.get(key)
                                    : new ArrayList<>();
    }

    // 首次使用前初始化 Hawk 存储
    public void ensureInit() {
        // The builder runs only while Hawk.isBuilt() is false.
        if (!Hawk.isBuilt()) {
            Hawk.init(appContext).setEncryptionMethod(
                            HawkBuilder.EncryptionMethod.MEDIUM).setStorage(
                    HawkBuilder.newSqliteStorage(appContext)).setLogLevel(LogLevel.NONE).build();
        }
    }
}
