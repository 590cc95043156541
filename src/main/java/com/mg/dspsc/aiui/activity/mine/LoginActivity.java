/*
 * Phone login screen. One click handler dispatches on the view id to request an SMS code, toggle
 * the agreement tick, submit, or open the terms and privacy pages. A successful code request
 * starts a countdown, driven by a Runnable on the activity's Handler, and the code button stays
 * unclickable until it runs out. submit checks the form and hands a ParamsInfos to LoginManager,
 * whose results come back to this activity's onSuccess and onFailed.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.utils.RegexUtils;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.api.SmsCodeApi;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.LoginManager;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.Utils;

/**
 * 手机号登录: phone number and SMS code (SmsCodeApi, 60 s before a new code), the agreement tick,
 * then LoginManager signs in with authtype "phone".
 */
public class LoginActivity extends BaseActivity implements LoginManager.LoginCallback {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeText;
    private ImageView choiceView;
    /**
     * The tick starts off, so submit refuses until the user taps it once.
     */
    private boolean agreeChecked = false;
    /**
     * Seconds left on the code button. It is reset to 60 when the countdown ends, so the next
     * request starts from 60 again.
     */
    private int remainingSeconds = 60;
    private final Handler handler = new Handler();

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before it is shown. After the first "(60s)" label the ticks
            // show 59 down to 0, one per second. The tick that reaches -1 restores the plain label
            // and makes the button clickable again, about 61 seconds after the code was sent.
            remainingSeconds--;
            if (remainingSeconds >= 0) {
                codeText.setText("获取验证码(" + remainingSeconds + "s)");
                handler.postDelayed(this, 1000);
            } else {
                remainingSeconds = 60;
                codeText.setText("获取验证码");
                codeText.setClickable(true);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("手机号登录");
        phoneEdit = findViewById(R.id.login_phone_et);
        codeEdit = findViewById(R.id.login_code_et);
        codeText = findViewById(R.id.login_code_tv);
        choiceView = findViewById(R.id.m_choice_iv);
        codeText.setOnClickListener(this::onViewClicked);
        choiceView.setOnClickListener(this::onViewClicked);
        findViewById(R.id.login_submit_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.user_statement).setOnClickListener(this::onViewClicked);
        findViewById(R.id.privacy).setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.login_code_tv) {
            String phone = phoneEdit.getText().toString();
            // An invalid number is rejected before the button is locked, so the user can correct
            // it and tap again.
            if (!RegexUtils.isMobile(phone)) {
                ToastHelper.show(this, "手机号格式不正确!");
                return;
            }
            requestCode(phone);
        } else if (id == R.id.m_choice_iv) {
            agreeChecked = !agreeChecked;
            choiceView.setImageResource(agreeChecked ? R.mipmap.icon_choice_blue : R.mipmap.icon_unchoose);
        } else if (id == R.id.login_submit_tv) {
            submit();
        } else if (id == R.id.user_statement) {
            HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
        } else if (id == R.id.privacy) {
            HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        }
    }

    private void requestCode(String phone) {
        // The button is locked before the request, so repeated taps cannot send a second code
        // while this one is in flight. A failure unlocks it; a success keeps it locked for the
        // countdown.
        codeText.setClickable(false);
        new SmsCodeApi(this).execute(new ResponseListener() {
            @Override
            public void onSuccess(String data) {
                ToastHelper.show(LoginActivity.this, "验证码已发送!");
                codeText.setText("获取验证码(" + remainingSeconds + "s)");
                handler.postDelayed(countdownRunnable, 1000);
            }

            @Override
            public void onFailed(String msg) {
                codeText.setClickable(true);
                ToastHelper.show(LoginActivity.this, msg);
            }
        }, phone);
    }

    private void submit() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // The checks run in this order and stop at the first failure: number format, a non-empty
        // code, then the agreement tick.
        if (!RegexUtils.isMobile(phone)) {
            ToastHelper.show(this, "手机号格式不正确!");
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.show(this, "请输入验证码!");
        } else if (!agreeChecked) {
            ToastHelper.show(this, "请先阅读并同意用户服务条款和隐私政策");
        } else {
            ParamsInfos paramsInfos = new ParamsInfos();
            // The phone number fills the name, identity and telephone fields, and the SMS code
            // goes in as the password. The other profile fields are sent as empty strings.
            paramsInfos.authtype = "phone";
            paramsInfos.authname = phone;
            paramsInfos.authpassword = code;
            paramsInfos.authunionid = phone;
            paramsInfos.name = phone;
            paramsInfos.sex = "";
            paramsInfos.qq = "";
            paramsInfos.telephone = phone;
            paramsInfos.weixin = "";
            paramsInfos.email = "";
            paramsInfos.photo = "";
            showDialog("登录中...");
            LoginManager.getInstance(this).login(paramsInfos, this);
        }
    }

    @Override
    public void onSuccess() {
        dismissDialog();
        ToastHelper.show(this, "登录成功");
        finish();
    }

    @Override
    public void onFailed(String error) {
        dismissDialog();
        // A failure keeps the screen open with the form still filled, so the user can retry.
        ToastHelper.show(this, "登录失败:" + error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending countdown, so no tick runs against the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
