/*
 * Adds an FFmpeg helper to the view-binding base screen and releases it when the progress dialog
 * reports a back press, logging rather than throwing any release error.
 */
package com.mg.dspsc.aiui.activity;

import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.aiui.dialog.ProgressDialog2;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.ffmpeg.FfmpegHelper;

import com.mg.dspsc.utils.LogUtils;

public abstract class BaseVBFfmpegActivity<VB extends ViewBinding> extends BaseVBActivity<VB> implements BaseActivity2, ChatEventListener, ChatLifecycleListener, ProgressDialog2.IDialogListener {
    /**
     * While null, onBackClick only logs.
     */
    public FfmpegHelper ffmpegHelper;


    @Override
    public void onBackClick() {
        super.onBackClick();
        LogUtils.info("onBackClick");
        if (ffmpegHelper != null) {
            // A failing release is logged so the back callback still returns normally.
            try {
                ffmpegHelper.release();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }
}
