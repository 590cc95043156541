/*
 * Turns server result codes into user-facing reactions and tells the caller whether it dealt with
 * them. Each call logs the code and message, then switches on the code to show a toast, open
 * login, or show a confirm dialog whose confirm button opens the VIP center. Recognised codes
 * return false and any other returns true. One instance is created eagerly and shared through
 * getInstance.
 */
package com.mg.dspsc.api;

import android.app.Activity;
import android.content.Context;

import com.hjq.toast.Toaster;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.Utils;

public class ApiCodeHandler {
    private static final ApiCodeHandler INSTANCE = new ApiCodeHandler();

    private ApiCodeHandler() {}

    public static ApiCodeHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 处理错误码（传入 Context，支持弹窗）
     *
     * @return 未处理的错误码返回 true
     */
    public boolean handleCode(Context context, String code, String message) {
        LogUtils.saveLogFile2("ApiCodeHandler--------------code:" + code+"--------------msg:"+message);

        // Switching on a String throws NullPointerException when code is null, so callers must
        // pass a non-null code.
        switch (code) {
            case "200305"://会员权限限制
                // Only non-members see the upgrade dialog; a member hitting 200305 sees nothing,
                // yet the code still counts as handled.
                if (!VipManager.getInstance().isVip()) {
                    ConfirmDialog.show(context, "提示", "该功能仅会员可使用，开通会员立即解锁", "开通会员", "取消", new ConfirmDialog2.ConfirmDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            Utils.goVipCenter(context, 0);
                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
                }
                return false;
            case "200306":
                // Membership picks the wording and the status for goVipCenter: members get the
                // refuel-pack offer with status 1, others the membership offer with status 0.
                if (VipManager.getInstance().isVip()) {
                    showVipDialog(context, "提示", "积分不足，购买加油包可继续生成", "购买加油包", 1);
                } else {
                    showVipDialog(context, "提示", "积分不足，开通会员可继续生成", "开通会员", 0);
                }
                return false;
            case "200307":
                if (VipManager.getInstance().isVip()) {
                    showVipDialog(context, "提示", "积分不足，可选择购买加油包生成完整作品", "购买加油包", 1);
                } else {
                    showVipDialog(context, "提示", "积分不足，可选择开通会员生成完整作品", "开通会员", 0);
                }
                return false;
            case "200300":
                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException before the toast is shown.
                Utils.goLogin((Activity)context);
                Toaster.show("您尚未登录，请先登录!");
                return false;
            case "200301":
                Toaster.show("没有权限!");
                return false;
            case "200302":
                Toaster.show("超出当日最大任务数量!");
                return false;
            case "200303":
                Toaster.show("体验积分已用完!");
                return false;


            // True marks the code as not handled here, so the caller's own handling can take over.
            default:
                return true;
        }
    }

    /**
     * Shared by the points-shortage codes; confirm forwards status unchanged to goVipCenter and
     * cancel does nothing.
     */
    private static void showVipDialog(Context context, String title, String message, String btnText, int status) {
        ConfirmDialog.show(context, title, message, btnText, "取消", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onDialogConfirm() {
                Utils.goVipCenter(context, status);
            }

            @Override
            public void onDialogCancel() {
            }
        });
    }
}
