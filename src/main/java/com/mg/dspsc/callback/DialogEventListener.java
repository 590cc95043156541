/*
 * Lifecycle callback for a dialog and its task, from start through progress to finish, cancel or
 * dismissal; no method has a default, so every implementer must provide all of them.
 */
package com.mg.dspsc.callback;

/**
 * 弹窗状态回调接口
 */
public interface DialogEventListener {

    /**
     * Sits apart from the documented status callbacks below and, like them, must be implemented.
     */
    void onRetry();

    /**
     * 弹窗显示
     */
    void onStarted();

    /**
     * 弹窗暂停
     */
    void onPaused();

    /**
     * 弹窗恢复
     */
    void onResumed();

    /**
     * 弹窗进度变化
     */
    void onProgressChanged(int progress);

    /**
     * 弹窗完成
     */
    void onFinished();

    /**
     * 弹窗取消
     */
    void onCancelled();

    /**
     * 弹窗关闭
     */
    void onClose();

    /**
     * 弹窗关闭
     */
    void onDismissed();

    /**
     * 弹窗通知
     */
    void onNotify(int title, String content);
}
