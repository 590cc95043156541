package com.mg.dspsc.manager;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.aiui.activity.personal.PersonalInfoStore;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.core.AccountManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;

/**
 * Signs in with the credentials of a sign-in method (ParamsInfos auth* fields: WeChat, phone and
 * SMS code): sends them to the backend (function "1001"), stores the answered account in
 * UserManager through AccountManager, then tells "refresh" subscribers "login" and
 * "login_complete". A failure tells them "hide_logining".
 */
public class LoginManager {

    public interface LoginCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private static LoginManager instance;
    private final Context context;

    private LoginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        return instance;
    }

    public void login(final ParamsInfos params, final LoginCallback callback) {
        ApiClient.request(context, "1001", GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                AccountManager.AccountInfo info = AccountManager.parse(response);
                if (info == null || info.userid == null || info.token == null) {
                    onFailed("登录信息无效");
                    return;
                }
                UserManager user = UserManager.getInstance();
                user.authType = params.authtype;
                user.authName = params.authname;
                user.authPassword = params.authpassword;
                user.authUnionId = params.authunionid;
                AccountManager.apply(info);
                // Counts the sign-ins that collected a phone number or a third-party account
                // (shown in the personal-information list).
                String countKey = "phone".equals(params.authtype)
                        ? PersonalInfoStore.phoneUserInfoKey : PersonalInfoStore.thirdUserInfoKey;
                SPUtils.put(countKey, (Integer) SPUtils.get(countKey, Integer.valueOf(0)) + 1);
                RxBus.get().post("refresh", new SessionData("login"));
                RxBus.get().post("refresh", new SessionData("login_complete"));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String error) {
                RxBus.get().post("refresh", new SessionData("hide_logining"));
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }
}
