/*
 * When onOpen fires, resumes the pending rewrite: request type 2 calls startAiResult, and any
 * other type calls startExtraResult with false.
 */
package com.mg.dspsc.aiui.activity.main;

import com.mg.dspsc.callback.SheetCallback;

class ProceedCallback implements SheetCallback {
    final TrialCheckCallback trialCallback;

    ProceedCallback(TrialCheckCallback trialCallback) {
        this.trialCallback = trialCallback;
    }

    @Override
    public void onOpen() {
        if (trialCallback.requestType == 2) {
            trialCallback.activity.startAiResult();
        } else {
            trialCallback.activity.startExtraResult(false);
        }
    }
}
