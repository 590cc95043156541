package com.xiaomi.gamecenter.appjoint;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.appjoint), a vendor SDK with no
 * public artifact. There is no Xiaomi service here: init reports that the service is missing,
 * sign-in answers "cancelled" with no account (so getLoginInfo stays null), and every payment
 * answers "failed" (unpaid). Callbacks come on the main thread.
 */
public final class MiCommplatform {

    /** Init result when the game-centre service cannot be reached. */
    public static final int INIT_SERVICE_MISSING = -2002;
    /** Sign-in result when the user did not sign in. */
    public static final int LOGIN_CANCELLED = -12;
    /** Payment result for a failed payment. */
    public static final int PAY_FAILED = -4000;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static Application application;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MiAppInfo appInfo;
    private OnAlertListener alertListener;
    private boolean toastDisplay = true;
    private boolean alertDialogDisplay = true;

    private MiCommplatform() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void Init(Context context, MiAppInfo info, final OnInitProcessListener listener) {
        INSTANCE.appInfo = info;
        if (listener != null) {
            INSTANCE.main.post(() -> listener.finishInitProcess(INIT_SERVICE_MISSING, "小米游戏服务不可用"));
        }
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void setToastDisplay(boolean display) {
        toastDisplay = display;
    }

    public void setAlertDialogDisplay(boolean display) {
        alertDialogDisplay = display;
    }

    public void setOnAlertListener(OnAlertListener listener) {
        alertListener = listener;
    }

    public MiAccountInfo getLoginInfo() {
        return null;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener, int loginType, String account, String extra) {
        if (listener != null) {
            main.post(() -> listener.finishLoginProcess(LOGIN_CANCELLED, null));
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener, String payChannel, String extra) {
        if (listener != null) {
            main.post(() -> listener.finishPayProcess(PAY_FAILED, "支付失败"));
        }
    }
}
