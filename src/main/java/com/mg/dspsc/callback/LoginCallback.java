/*
 * Login callback with separate hooks for login and dialog confirmation.
 */
package com.mg.dspsc.callback;

public interface LoginCallback {
    void onLogin();

    void onDialogConfirm(); // 对话框确认时触发
}
