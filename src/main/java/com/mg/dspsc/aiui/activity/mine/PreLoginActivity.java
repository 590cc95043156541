/*
 * Login entry screen that lets the user sign in with WeChat or move on to the regular
 * LoginActivity; WeChat sign-in is gated by an agreement toggle. A WeChat tap asks the Umeng share
 * API for the platform profile, and authListener turns that profile into ParamsInfos for
 * LoginManager, with this activity as the LoginCallback. LoginManager's onSuccess and onFailed
 * reach the UI through the handler field, which shows a toast on failure and closes the screen for
 * every message. The activity registers on RxBus in initView and unregisters in onDestroy, and
 * closes itself when a "refresh" event reports the login as hidden or complete.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.LoginManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {

    /**
     * Obtained in initView, so it is null until then; used for both WeChat sign-in paths.
     */
    UMShareAPI shareApi;
    /**
     * Whether the user has accepted the terms; starts false, flipped by the m_choice_iv toggle or
     * by confirming the agreement dialog, and decides which WeChat branch onClick takes.
     */
    boolean agreeChecked=false;
    ImageView choiceView;

    private void loginWithInfos(ParamsInfos paramsInfos){
        // Result comes back asynchronously through onSuccess or onFailed on this activity.
        LoginManager.getInstance(this).login(paramsInfos,this);
    }

    public static  void start(Context context){
        // Any failure to launch is printed and swallowed, so callers get no signal that the screen
        // did not open.
        try{
            Intent intent=new Intent(context,PreLoginActivity.class);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, sent by onFailed, shows the error text; what == 0 from onSuccess
            // just closes the screen.
            if (msg.what == 1){
                String str = (String) msg.obj;
                Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:" + str, Toast.LENGTH_SHORT).show();

            }
            finish();
        }
    };

    @Override
    protected void initView() {
        // Must happen before any "refresh" event is expected; matched by unregister in onDestroy.
        RxBus.get().register(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceView = (ImageView) findViewById(R.id.m_choice_iv);
        choiceView.setOnClickListener(this);

        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.exitBtn: {
                // Tells subscribers to reload user info before this screen closes without logging
                // in.
                RxBus.get().post("refresh", new SessionData("userinfo"));
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            }
            case R.id.user_statement: {
                HelpActivity.start(this,"用户服务条款",Utils.getUserStatementUrl());
                break;
            }
            case R.id.privacy: {
                HelpActivity.start(this,getString(R.string.app_name)+"隐私政策",Utils.getPricacyUrl());
                break;
            }
            case R.id.sign_weixin_btn: {
                // Without agreement the user must confirm a dialog first; confirming also ticks
                // the toggle, so returning here later takes the direct branch.
                if (!agreeChecked){
                    ConfirmDialog.showWithListener(this, new BottomDialog.OnViewClickListener<View>() {
                        @Override
                        public void onClick(BottomDialog dialog, View clickView) {
                            agreeChecked=true;
                            choiceView.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN,authListener);
                            // Announces that login is in progress and closes this screen straight
                            // after starting authorization, while the direct branch below stays
                            // open with a loading dialog.
                            RxBus.get().post("refresh",new SessionData("logining"));
                            finish();
                        }
                    });
                }else {
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN,authListener);
                    showDialog("登录中...");
                    // 使用 Handler 延迟处理
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed after 3000 ms whatever the login state; onDestroy also
                            // dismisses it if the screen closes sooner.
                            dismissDialog(); // 延迟 3 秒关闭对话框
                        }
                    }, 3000); // 3000 毫秒 = 3 秒

                }
                break;
            }
            case R.id.sign_other_btn: {
               startActivity(new Intent(this,LoginActivity.class));
                finish();
                break;
            }
            case R.id.m_choice_iv: {
                if (agreeChecked){
                    agreeChecked=false;
                    choiceView.setImageResource(R.mipmap.icon_unchoose);
                }else {
                    agreeChecked=true;
                    choiceView.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            }
        }
    }

    @Override
    protected boolean isPortraitLocked() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prelogin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        dismissDialog();
    }

    @Override
    public void onFailed(String error) {
        // Failure becomes message what = 1 with the error string, e.g. error "timeout" gives a
        // toast ending in "timeout".
        Message msg = new Message();
        msg.what = 1;
        msg.obj = error;
        handler.sendMessage(msg);
        // finish() here runs immediately; the handler calls it again when the message is
        // processed.
        finish();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(SessionData event) {
        String command = event.title;
        // Other commands, such as "logining" or "userinfo", leave this screen open.
        if ("hide_logining".equals(command)|| "login_complete".equals(command)) {
            finish();
        }
    }

    @Override
    public void onSuccess() {
        Message msg = new Message();
        // what = 0 shows no toast; the handler's finish() usually closes the screen before the
        // 2000 ms fallback runs.
        msg.what = 0;
        handler.sendMessage(msg);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only platforms whose name contains "wx" are handled; any other platform completes
            // without logging in and without closing the screen.
            if (platform.getName().contains("wx")){ // 获取微信的登录信息
                String uid = data.get("unionid"); // 微信关键字为unionid
                String name = data.get("name");
                // Only the exact value "男" maps to "m"; any other value, including a missing
                // gender, becomes "f".
                String gender = "男".equals(data.get("gender")) ? "m" : "f";
                String iconurl = data.get("iconurl");

                ParamsInfos paramsInfos=new ParamsInfos();
                paramsInfos.authtype="weixin";
                paramsInfos.authname=name;
                // The WeChat unionid doubles as the account identity: the password is the unionid
                // with a fixed suffix appended, so a missing unionid gives "nullmg".
                paramsInfos.authpassword=uid+"mg";
                paramsInfos.authunionid=uid;

                paramsInfos.name=name;
                paramsInfos.sex=gender;
                //其他参数置空
                paramsInfos.qq="";
                paramsInfos.telephone="";
                paramsInfos.weixin="";
                paramsInfos.email="";
                paramsInfos.photo=iconurl;

                loginWithInfos(paramsInfos);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The not-installed case gets an install prompt; every error, shown or not, then
            // closes the screen.
            if (t.getMessage().contains("没有安装应用")){
                ToastHelper.show(PreLoginActivity.this,"请先安装微信！");
            }
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            finish();
        }
    };


}
