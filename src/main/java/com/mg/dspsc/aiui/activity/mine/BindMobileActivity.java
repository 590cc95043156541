/*
 * Runs the phone-binding screen, where the user enters a mobile number, requests an SMS code and
 * submits the binding. View clicks all reach one switch on view id. Code requests and bind
 * requests go out through SmsCodeApi and BindApi, and their failure replies reach the UI as
 * messages to the shared handler. The handler drives the resend countdown through
 * countdownRunnable and remainingSeconds. A bind is only submitted after a code request for that
 * same number has succeeded, which is recorded in verifyPhone. Leaving by back or skip clears the
 * account token.
 */
package com.mg.dspsc.aiui.activity.mine;

import com.mg.dspsc.callback.ResponseListener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.utils.RegexUtils;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.core.AccountManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.BindApi;
import com.mg.dspsc.api.SmsCodeApi;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;

/**
 * @Description: 绑定手机号
 */
public class BindMobileActivity extends BaseActivity {

    private final int totalSeconds = 60;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops late replies that arrive while the activity is closing, so no toast or
            // countdown starts on a screen that is going away.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_SENT:
                    ToastHelper.show(BindMobileActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case MSG_TOAST:
                    String msgStr = (String) msg.obj;
                    ToastHelper.show(BindMobileActivity.this, msgStr);
                    break;
                case MSG_FINISH_WITH_TOAST:
                    String msg2 = (String) msg.obj;
                    ToastHelper.show(BindMobileActivity.this, msg2);
                    finish();
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    String phone;
    String inputCode;
    String verifyPhone;
    String status;
    String type;
    private static final int MSG_CODE_SENT = 0;

    private static final int MSG_TOAST = 1;

    private static final int MSG_FINISH = 3;

    private static final int MSG_FINISH_WITH_TOAST = 4;
    /**
     * Ticks once a second after startCountdown. Starting from 60, the label reads 60s at once,
     * then 59s after one second, and so on down to 0s after 60 seconds. On the next tick the value
     * becomes -1, so the label, the colour and clickability are restored.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds >= 0) {
                codeTextView.setText("获取验证码(" + String.valueOf(remainingSeconds) + "s)");
                codeTextView.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                codeTextView.setText("获取验证码");
                // Resets the value for the next request, because startCountdown shows the current
                // value before the first tick.
                remainingSeconds = 60;
                codeTextView.setClickable(true);
                codeTextView.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };
    /**
     * Seconds left before another code can be requested. It is set to 60 in initView and after
     * each finished countdown.
     */
    private int remainingSeconds;
    private LinearLayout rootLayout;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeTextView;
    private GradientView skipView;
    private View skipButton;
    private View backView;
    private View codeView;
    private View bindButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    /**
     * @Description: 返回上一页
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * @Description: 请求发送验证码
     */
    private void requestVerifyCode() {
        SmsCodeApi codeApi = new SmsCodeApi(this);
        // Records the number at request time, so a later edit of the phone field cannot change
        // which number verifyPhone is set to when the reply succeeds.
        final String sentPhone = phone;
        codeApi.execute(new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                Message msg2 = new Message();
                msg2.obj = msg;
                msg2.what = MSG_TOAST;
                handler.sendMessage(msg2);
            }

            @Override
            public void onSuccess(String data) {
                verifyPhone = sentPhone;
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }
        }, phone);
    }

    /**
     * @Description: 绑定按钮
     */
    private void onBindClicked(View view) {
        onViewClicked(view);
    }

    /**
     * @Description: 跳过
     */
    private void onSkipClicked(View view) {
        onViewClicked(view);
    }

    /**
     * @Description: View 点击事件
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.m_skip_tv:
                // Back and skip both clear the stored token through setToken("", null) before
                // closing, which is the same as onBackPressed does.
                AccountManager.getInstance(this).setToken("",null);
                finish();
                break;
            case R.id.m_bind_tv:
                phone = phoneEdit.getText().toString();
                inputCode = codeEdit.getText().toString();
                // The checks run in order: empty number, then number format, then empty code, then
                // a code request for this number. Only the first failing check shows its toast.
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.show(this, "请输入手机号!");
                } else if (!RegexUtils.isMobile(phone)) {
                    ToastHelper.show(this, "手机号格式不正确!");
                } else if (TextUtils.isEmpty(inputCode)) {
                    ToastHelper.show(this, "请输入验证码!");
                } else if (!phone.equals(verifyPhone)) {
                    ToastHelper.show(this, "验证码不正确!");
                } else {//验证通过
                    submitBind();
                }
                break;
            case R.id.m_code_tv:
                phone = phoneEdit.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastHelper.show(this, "请输入手机号!");
                } else if (!RegexUtils.isMobile(phone)) {
                    ToastHelper.show(this, "手机号格式不正确!");
                } else {
                    requestVerifyCode();
                }
                break;
        }
    }

    /**
     * @Description: 提交绑定手机号
     */
    private void submitBind() {
        // The session phone is changed and saved before the request is sent. The old value is kept
        // so that onFailed can put it back.
        final String previousPhone = UserManager.getUserSession().phone;
        UserManager.getUserSession().phone = phone;
        UserManager.getUserSession().save();
        BindApi bindApi = new BindApi(this);
        bindApi.execute(new BindApi.BindCallback() {
            @Override
            public void onSuccess(String data) {
                status = "onSuccess";
                // Clears the flag that initView sets when a status extra is present, then resets
                // the token and posts a "refresh" event with "login_complete".
                SPUtils.put("isBind", false);
                AccountManager.getInstance(BindMobileActivity.this).setToken("", null);
                RxBus.get().post("refresh", new SessionData("login_complete"));
                finish();
            }

            @Override
            public void onFailed(String msg) {
                // Restores and saves the earlier phone, so a failed bind leaves the session as it
                // was before the attempt.
                UserManager.getUserSession().phone = previousPhone;
                UserManager.getUserSession().save();
                Message msg2 = new Message();
                msg2.what = MSG_TOAST;
                msg2.obj = msg;
                handler.sendMessage(msg2);
            }
        }, inputCode);
    }

    /**
     * @Description: 请求验证码
     */
    private void onCodeClicked(View view) {
        onViewClicked(view);
    }

    /**
     * @Description: 开始倒计时
     */
    private void startCountdown() {
        // Makes the label unclickable for the whole countdown, so further code requests are
        // blocked until the runnable restores it.
        codeTextView.setClickable(false);
        codeTextView.setText("获取验证码(" + String.valueOf(remainingSeconds) + "s)");
        codeTextView.setTextColor(getResources().getColor(R.color.third_color));
        // Removes any pending tick first, so a second start cannot run two chains that each count
        // down the same value.
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * @Description: 初始化页面
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        initStatusBar(rootLayout, false, false);
        titleView.setText("手机绑定");
        remainingSeconds = 60;

        // With no status extra the skip option is shown. Any non-empty status hides it and stores
        // isBind as true until a bind succeeds.
        if (StringUtil.isEmpty(status)) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            //带有状态时隐藏跳过
            SPUtils.put("isBind", true);
            skipView.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 返回按钮监听
     */
    @Override
    public void onBackPressed() {
        // Clears the token after the default back handling, matching the back and skip buttons.
        super.onBackPressed();
        AccountManager.getInstance(this).setToken("",null);
    }

    /**
     * @Description: 销毁消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks and queued messages, so nothing touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @Description: 绑定控件
     */
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleView = decorView.findViewById(R.id.m_title_tv);
        phoneEdit = decorView.findViewById(R.id.m_phone_et);
        codeEdit = decorView.findViewById(R.id.m_code_et);
        codeTextView = decorView.findViewById(R.id.m_code_tv);
        skipView = decorView.findViewById(R.id.m_skip_tv);

        // skipView and skipButton use the same view id, and so do codeTextView and codeView. Each
        // pair refers to one view, typed two ways.
        skipButton = decorView.findViewById(R.id.m_skip_tv);
        backView = decorView.findViewById(R.id.m_back_iv);
        codeView = decorView.findViewById(R.id.m_code_tv);
        bindButton = decorView.findViewById(R.id.m_bind_tv);
        // Each listener passes the clicked view on to onViewClicked, which picks the action by the
        // view's id.
        skipButton.setOnClickListener(view -> onSkipClicked(view));
        backView.setOnClickListener(view -> onBackClicked(view));
        codeView.setOnClickListener(view -> onCodeClicked(view));
        bindButton.setOnClickListener(view -> onBindClicked(view));
    }
}
