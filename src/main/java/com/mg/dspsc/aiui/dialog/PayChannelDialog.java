/*
 * Inflates its layout and sets bottom, full-width placement in onCreate, so the rows exist only
 * once show has created the dialog. One click handler serves all three views and tells them apart
 * by view id.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mg.dspsc.R;

/**
 * Bottom sheet that picks the payment channel: 1 = WeChat Pay, 2 = Alipay. The choice goes to the
 * listener and the sheet closes; the close button only closes it.
 */
public class PayChannelDialog extends Dialog implements View.OnClickListener {

    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_ALIPAY = 2;

    public interface OnChannelSelectedListener {
        void onChannelSelected(int channel);
    }

    /**
     * May stay null; clicks then only close the sheet.
     */
    private OnChannelSelectedListener listener;

    public PayChannelDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * Can be set before or after show, since it is read only when a row is clicked.
     */
    public void setOnChannelSelected(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_channel);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
        }
        findViewById(R.id.pay_wechat_ll).setOnClickListener(this);
        findViewById(R.id.pay_alipay_ll).setOnClickListener(this);
        findViewById(R.id.pay_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before checking the listener, so every click closes the sheet, even without a
        // listener.
        dismiss();
        if (listener == null) {
            return;
        }
        // The close button's id matches neither branch, so it closes the sheet without a callback.
        if (id == R.id.pay_wechat_ll) {
            listener.onChannelSelected(CHANNEL_WECHAT);
        } else if (id == R.id.pay_alipay_ll) {
            listener.onChannelSelected(CHANNEL_ALIPAY);
        }
    }
}
