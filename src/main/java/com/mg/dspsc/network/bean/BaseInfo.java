/*
 * Public-field request parameters; each new instance starts with token read from SPUtils under
 * access_token, defaulting to an empty string, and deductGold true.
 */
package com.mg.dspsc.network.bean;

import com.mg.dspsc.utils.SPUtils;

public class BaseInfo {
    public String appid;
    public String userid;
    public String version; // 版本号
    public String sign;
    public String osid;
    public String sha1;
    public String ap;
    public String ua;
    public String lg;
    public String sid;
    /**
     * Evaluated once at construction, so a token saved afterwards does not reach an existing
     * instance.
     */
    public String token = (String) SPUtils.get("access_token", "");
    public boolean deductGold = true;
    public String apiVersion;
    public String deviceid;
    public String df;
}
