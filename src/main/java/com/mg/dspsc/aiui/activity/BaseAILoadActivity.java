/*
 * Base for activities that show a LoadingDialog2 while AI data loads. showDialog and dismissDialog
 * post to the UI thread, so they can be called from network callbacks. The dialog is created on
 * first show and reused. It is dismissed in onDestroy so it does not outlive the activity's
 * window.
 */
package com.mg.dspsc.aiui.activity;

import com.mg.dspsc.aiui.dialog.LoadingDialog2;
import com.mg.dspsc.base.ChatLifecycleListener;

/**
 * 加载AI数据对话框
 */
public abstract class BaseAILoadActivity extends BaseActivity implements ChatLifecycleListener {

    protected LoadingDialog2 loadingDialog;

    @Override
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showDialog(String hintMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on first use and kept. Each later show restarts its fake
                // progress from 0.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog2(BaseAILoadActivity.this);
                loadingDialog.startFakeProgress(0); // 启动进度条跳动
                loadingDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
