/*
 * Shows a static "权益调整说明" page whose only control is the title bar's back view, which closes it.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.binding.EquityExplanationBinding;

public class EquityExplanationActivity extends BaseVBActivity<EquityExplanationBinding> {
    /**
     * Starts the page from the given activity with a plain intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EquityExplanationActivity.class));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.rootView);
        getBinding().titleBar.backView.setOnClickListener(v -> onCloseClicked(v));
        getBinding().titleBar.titleText.setText("权益调整说明");
    }
}
