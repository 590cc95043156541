/*
 * Shows a contact screen whose phone number and email address come from RemoteConfigManager when
 * the page is set up. The only action is the back arrow, which closes the page.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;

/**
 * @Description: 联系我们
 */
public class ContactActivity extends BaseActivity {

    private TextView phoneView;
    private TextView mailView;
    private LinearLayout rootLayout;
    private TextView titleView;
    private View backView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    /**
     * @Description: 返回上一页
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * @Description: View 点击事件
     */
    private void onViewClicked(View view) {
        // Only the back arrow id is handled here. Clicks from any other view fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    /**
     * @Description: 绑定控件
     */
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleView = decorView.findViewById(R.id.m_title_tv);
        phoneView = decorView.findViewById(R.id.phone_tv);
        mailView = decorView.findViewById(R.id.mail_tv);
        backView = decorView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * @Description: 初始化页面
     */
    @Override
    protected void initView() {
        // The views must be bound first, because the lines after it write into titleView,
        // phoneView and mailView. The values are read from the remote config once, on each
        // initView, and are not refreshed while the page stays open.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleView.setText("联系我们");
        phoneView.setText(RemoteConfigManager.getInstance().getContactNumber());
        mailView.setText(RemoteConfigManager.getInstance().getContactMail());
    }
}
