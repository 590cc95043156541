/*
 * Shows the VIP agreement confirmation dialog, with all three views routed through handleClick by
 * id. Confirming calls the listener's onOpen and closes, and cancelling just closes. The agreement
 * text opens HelpActivity on a fixed title and page and leaves the dialog open. The views are
 * bound in onCreate after the layout is set, so clicks only work once the dialog has been created.
 */
package com.mg.dspsc.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.mine.HelpActivity;

public class VipAgreementDialog extends Dialog {
    private View cancelButton;
    private View agreementText;
    private View confirmButton;
    /**
     * Cast to Activity when the agreement page is opened, so the dialog must be built with an
     * Activity context.
     */
    Context context;
    SheetCallback listener;
    int level;

    public VipAgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void onAgreementClick(View v) {
        handleClick(v);
    }

    private void onCancelClick(View v) {
        handleClick(v);
    }

    private void onConfirmClick(View v) {
        handleClick(v);
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.m_cancle_iv);
        agreementText = view.findViewById(R.id.m_xieyi_tv);
        confirmButton = view.findViewById(R.id.m_sure_tv);
        cancelButton.setOnClickListener(this::onCancelClick);
        agreementText.setOnClickListener(this::onAgreementClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    public void setListener(SheetCallback listener) {
        this.listener = listener;
    }

    /**
     * Public, and keyed on view id; an id other than the three bound ones does nothing. The
     * listener must be set before confirm is tapped.
     */
    public void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_sure_tv) {
            listener.onOpen();
            dismiss();
        } else if (id == R.id.m_cancle_iv) {
            dismiss();
        } else if (id == R.id.m_xieyi_tv) {
            HelpActivity.start((Activity) context,
                    "会员协议",
                    "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI视频鹅&abb=ExampleSoft&c=ExampleSoftCorp&type=tw&appid=YOUR_APP_ID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        bindViews(getWindow().getDecorView());
    }
}
