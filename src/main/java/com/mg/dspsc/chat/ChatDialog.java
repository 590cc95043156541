package com.mg.dspsc.chat;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.VipManager;

/**
 * Notice shown when an AI reply starts: a non-VIP user is charged the free uses of that reply, and
 * the screen is told to refresh its remaining count. VIP users are not charged and see nothing.
 */
public class ChatDialog {
    private static final long SHOW_MS = 1500;
    private final Activity activity;

    public ChatDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(int count) {
        if (VipManager.getInstance().isVip() || activity == null || activity.isFinishing()) {
            return;
        }
        QuotaManager.getInstance().consume(count, false);
        RxBus.get().post("refresh", new SessionData("userinfo"));
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_chat_tip);
        TextView tipText = dialog.findViewById(R.id.content_tv);
        tipText.setText("本次回答消耗" + count + "次免费次数，剩余" + QuotaManager.getInstance().getCount() + "次");
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
        tipText.postDelayed(() -> {
            if (dialog.isShowing() && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }, SHOW_MS);
    }
}
