package com.mg.dspsc.base;

import android.app.Activity;

import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen helpers: short toasts, and the page-stop report to the analytics SDK.
 */
public interface ChatLifecycleListener {

    default void showToast(String text) {
        ToastHelper.show(BaseApplication.appContext, text);
    }

    default void showToast(int resId) {
        ToastHelper.show(BaseApplication.appContext, resId);
    }

    default void reportPageStop(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
