/*
 * Receives the outcome of one rewrite request's check. States 3 and 5 show a toast, and 5 also
 * calls Utils.goVipCenter. onSuccess passes control to Utils.userTools through ProceedCallback,
 * which starts the result screen.
 */
package com.mg.dspsc.aiui.activity.main;

import com.mg.dspsc.R;
import com.mg.dspsc.callback.StateListener;
import com.mg.dspsc.utils.Utils;

class TrialCheckCallback implements StateListener {
    final OriginalActivity activity;
    final int requestType;

    TrialCheckCallback(OriginalActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onStateChanged(int i) {
        if (i == 3) {
            activity.showToast(R.string.today_trial_procedure);
        } else if (i == 5) {
            activity.showToast(R.string.trial_procedure);
            Utils.goVipCenter(activity, 0);
        }
    }

    @Override
    public void onSuccess(int i) {
        Utils.userTools(activity, new ProceedCallback(this));
    }

}
