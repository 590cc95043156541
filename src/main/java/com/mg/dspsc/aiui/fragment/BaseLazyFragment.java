/*
 * Base fragment that delays a one-time data load until the fragment is shown and its view is
 * ready. It also provides shared helpers for a progress dialog and for ImmersionBar status bar
 * setup. Visibility changes from setUserVisibleHint and from onHiddenChanged both go through
 * tryLazyLoad, which checks the isViewPrepared and hasLoadedData flags before it calls the
 * overridable lazyLoad. The progress dialog is created on the UI thread on first use and reused
 * after that. onDestroy dismisses the dialog and sets isDestroyed, so later calls to
 * dismissLoadingDialog do nothing.
 */
package com.mg.dspsc.aiui.fragment;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.aiui.dialog.ProgressDialog2;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ContextProvider;

/**
 * 懒加载Fragment
 */

public class  BaseLazyFragment extends Fragment implements BaseActivity2, ChatEventListener, ContextProvider, ProgressDialog2.IDialogListener {
    protected ProgressDialog2 progressDialog;
    /**
     * Set in onDestroy. dismissLoadingDialog and isDestroyedOrDetached read it.
     */
    boolean isDestroyed;
    /**
     * 控制只加载一次数据
     */
    protected boolean hasLoadedData = false;
    protected boolean isViewPrepared = false;
    public void lazyLoad(){
    };

    protected void tryLazyLoad(){
        // All three conditions must hold. For example, a visible fragment whose view is not yet
        // prepared skips the load, and the next visibility change tries again.
        if (isViewPrepared && getUserVisibleHint() && !hasLoadedData){
            lazyLoad();
            // Set only after lazyLoad has run, so later visibility changes do not load a second
            // time.
            hasLoadedData = true;
        }
    }
    protected void initImmersionBar(View view){
        initStatusBar(view, false);
    }

    public void showLoadingDialog(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call builds the dialog with listener callbacks that do nothing. Later
                // calls reuse that dialog and only replace its message.
                if (BaseLazyFragment.this.progressDialog == null) {
                    BaseLazyFragment.this.progressDialog = new ProgressDialog2(BaseLazyFragment.this.getActivity(), message, new ProgressDialog2.IDialogListener() {

                        @Override
                        public void onBackClick() {

                        }

                        @Override
                        public void onDialogConfirm() {

                        }
                    });
                } else {
                    BaseLazyFragment.this.progressDialog.setMessage(message);
                }
                BaseLazyFragment.this.progressDialog.show();
            }
        });
    }

    /**
     * fff controls both the dark status bar font and the dark navigation icons. Keyboard handling
     * with adjust-resize is always turned on here.
     */
    protected void initStatusBar(View view, boolean fff){
        applyImmersionBar(view, fff, true);
    }

    @Override
    public void onBackClick() {
        
    }

    public void dismissLoadingDialog() {
        // Returns early when no dialog was ever created, or after onDestroy, which has already
        // dismissed it.
        if (BaseLazyFragment.this.progressDialog == null || isDestroyed) {
            return;
        }
        BaseLazyFragment.this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BaseLazyFragment.this.progressDialog.dismiss();
            }
        });
    }

    public boolean isDestroyedOrDetached() {
        return isDetached() || isDestroyed;
    }

    @Override
    public void onDialogConfirm() {

    }

    /**
     * Unlike applyImmersionBar, this offsets the given view with titleBarMarginTop instead of
     * titleBar.
     */
    protected void applyFitsImmersionBar(View view, boolean fff, boolean ddd){
        ImmersionBar.with(this)
                .titleBarMarginTop(view).statusBarDarkFont(fff)
                .navigationBarDarkIcon(fff)
                .keyboardEnable(ddd).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
    }

    protected void applyImmersionBar(View view, boolean fff, boolean ddd){
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(fff)
                .navigationBarDarkIcon(fff)
                .keyboardEnable(ddd).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
    }

    protected void initFitsImmersionBar(View view, boolean fff){
        applyFitsImmersionBar(view, fff, true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isDestroyed = true;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a load attempt. Hiding the fragment does nothing.
        if(!hidden){
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            tryLazyLoad();
        }
    }

}
