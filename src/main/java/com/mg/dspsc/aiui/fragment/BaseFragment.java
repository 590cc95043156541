package com.mg.dspsc.aiui.fragment;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.aiui.dialog.ProgressDialog2;
import com.mg.dspsc.aiui.dialog.TipDialog;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.base.ContextProvider;

/**
 * Base of the app's plain fragments: status-bar padding for a title view, a shared progress dialog,
 * toasts (ChatLifecycleListener), main-thread posting (ChatEventListener) and keyboard helpers.
 */
public class BaseFragment extends Fragment implements BaseActivity2, ChatEventListener, ChatLifecycleListener, ContextProvider {

    protected ProgressDialog2 progressDialog;
    private boolean isDestroyed;

    /**
     * Pads the given title view by the status bar height; light status-bar text, keyboard mode
     * adjustResize.
     */
    protected void initImmersionBar(View view) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One dialog per fragment; a second call only changes its message. Safe from any thread.
     */
    public void showLoadingDialog(final String message) {
        final FragmentActivity activity = getActivity();
        if (activity == null || isDestroyed) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog2(activity, message, new ProgressDialog2.IDialogListener() {
                        @Override
                        public void onDialogConfirm() {

                        }

                        @Override
                        public void onBackClick() {
                            BaseFragment.this.onBackClick();
                        }
                    });
                } else {
                    progressDialog.setMessage(message);
                }
                progressDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        final FragmentActivity activity = getActivity();
        if (progressDialog == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The back key on the loading dialog (the dialog then closes); subclasses cancel their job here.
     */
    public void onBackClick() {
    }

    /**
     * Shows the full failure text of a task in a dialog with one confirm button.
     */
    public void showErrorDetail(String message) {
        if (getActivity() == null || isDetachedOrDestroyed()) {
            return;
        }
        new TipDialog(requireActivity(), "失败原因", message, "确定", null).show();
    }

    /**
     * True once the fragment is detached from its activity or has been destroyed.
     */
    public boolean isDetachedOrDestroyed() {
        return isDetached() || isDestroyed;
    }

    /**
     * Closes the loading dialog for good; called from onDestroy.
     */
    public void releaseResources() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        releaseResources();
    }
}
