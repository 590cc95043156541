package com.mg.dspsc.common;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.mg.dspsc.manager.QuotaManager;

/**
 * Tells the user that free uses were taken from the quota (QuotaManager has already counted them).
 */
public class CreditConsumer {

    /**
     * The context is the application's; the message goes out as a toast.
     */
    public CreditConsumer(Context context) {
    }

    /**
     * @param count     uses taken
     * @param showToast whether the user is told, with the uses left
     */
    public void consume(int count, boolean showToast) {
        if (showToast) {
            Toaster.show("已消耗" + count + "次免费次数，剩余" + QuotaManager.getInstance().getCount() + "次");
        }
    }
}
