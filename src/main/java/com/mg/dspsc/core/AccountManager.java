package com.mg.dspsc.core;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;

/**
 * The signed-in account as the backend reports it. setToken stores a new request token (an empty
 * one keeps the stored token), then reloads the account (function "1006") and applies it:
 * user fields, VIP status and end time, free-use count and coins. Subscribers of "refresh" get
 * "userinfo" afterwards. Also used by LoginManager to apply a login answer.
 */
public class AccountManager {

    /** The account fields of a login or account answer ("data"). */
    public static class AccountInfo {
        public String userid;
        public String token;
        public String sid;
        public String nickname;
        public String username;
        public String loginname;
        public String avatar;
        public String phone;
        @SerializedName("vip_status")
        public String vipStatus;
        @SerializedName("vip_end_time")
        public String vipEndTime;
        public int count;
        public int coins;
    }

    private static AccountManager instance;
    private final Context context;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public void setToken(String token, final ResponseListener listener) {
        UserManager user = UserManager.getInstance();
        if (StringUtil.isNotEmpty(token)) {
            user.accessToken = token;
            user.save();
        }
        if (!user.isLoggedIn()) {
            if (listener != null) {
                listener.onFailed("未登录");
            }
            return;
        }
        ApiClient.request(context, "1006", "{}", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                AccountInfo info = parse(response);
                if (info != null) {
                    apply(info);
                    RxBus.get().post("refresh", new SessionData("userinfo"));
                }
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    /** The "data" of a login or account answer, or null when the answer has none. */
    public static AccountInfo parse(String response) {
        BaseNetBean<AccountInfo> bean = GsonUtils.buildGson().fromJson(response,
                new TypeToken<BaseNetBean<AccountInfo>>() {
                }.getType());
        return bean == null ? null : bean.getData();
    }

    /** Copies the account into UserManager and CommonSetting and stores it. */
    public static void apply(AccountInfo info) {
        UserManager user = UserManager.getInstance();
        if (StringUtil.isNotEmpty(info.userid)) {
            UserManager.userId = info.userid;
            user.uid = info.userid;
        }
        if (StringUtil.isNotEmpty(info.token)) {
            user.accessToken = info.token;
        }
        user.sid = info.sid == null ? "" : info.sid;
        user.nickName = info.nickname == null ? "" : info.nickname;
        user.userName = info.username == null ? "" : info.username;
        user.loginName = info.loginname == null ? "" : info.loginname;
        // An account without a server avatar keeps the one chosen on this device (UploadHeadActivity).
        if (StringUtil.isNotEmpty(info.avatar)) {
            user.avatarUrl = info.avatar;
        }
        user.phone = info.phone == null ? "" : info.phone;
        user.coins = info.coins;
        user.save();
        user.setCount(info.count);
        CommonSetting.instance().setVipStatus(info.vipStatus == null ? "" : info.vipStatus);
        CommonSetting.instance().setVipEndTime(info.vipEndTime == null ? "" : info.vipEndTime);
    }
}
