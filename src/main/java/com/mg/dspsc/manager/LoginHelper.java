package com.mg.dspsc.manager;

import android.app.Activity;
import android.content.Intent;

import com.mg.dspsc.aiui.activity.mine.PreLoginActivity;

/**
 * Opens the login screen for a result, for places that must know when the user has signed in.
 */
public class LoginHelper {
    private static LoginHelper instance;

    private LoginHelper() {
    }

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public void launchLogin(Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, PreLoginActivity.class), requestCode);
    }
}
