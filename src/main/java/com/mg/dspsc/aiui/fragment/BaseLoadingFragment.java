/*
 * Adds a progress dialog to BaseFragment that is created on first use and reused afterwards;
 * showing and dismissing are queued through post, while releaseResources dismisses it directly.
 */
package com.mg.dspsc.aiui.fragment;

import com.mg.dspsc.aiui.dialog.LoadingDialog2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ChatLifecycleListener;

public abstract class BaseLoadingFragment extends BaseFragment
        implements ChatEventListener, ChatLifecycleListener {

    protected LoadingDialog2 loadingDialog;

    @Override
    public void showLoadingDialog(String message) {
        post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built only on the first show, and startFakeProgress(0) restarts
                // its progress from zero on every later show.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(requireActivity());
                }
                loadingDialog.startFakeProgress(0);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        // The null check runs before posting, so a dismiss that comes before any show queues
        // nothing.
        if (loadingDialog != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // This dismiss is not posted, so it runs inside releaseResources itself after the base
        // cleanup.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
