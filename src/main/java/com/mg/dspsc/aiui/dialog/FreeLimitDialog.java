package com.mg.dspsc.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.mg.dspsc.R;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.utils.Utils;

/**
 * Shown when a non-VIP user has used up the free uses of a tool. "开通会员" opens the VIP centre;
 * the listener (position 1) runs only for a user who is VIP by then, so the limit stays in force.
 */
public class FreeLimitDialog extends Dialog {
    private final Activity activity;
    private ItemClickListener listener;

    public FreeLimitDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        setContentView(R.layout.dialog_free_limit);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.ok_tv).setOnClickListener(this::onOpenVip);
    }

    public void setOnItemsClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void onOpenVip(View view) {
        dismiss();
        if (VipManager.getInstance().isVip()) {
            if (listener != null) {
                listener.onItemsClick(1);
            }
        } else {
            Utils.goVipCenter(activity, 0);
        }
    }
}
