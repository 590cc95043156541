/*
 * Shows an account-deletion web page and, once the user confirms, asks the server to unregister
 * the account using the stored auth fields, then wipes local user data and closes. A confirm tap
 * disables the button and opens a two-choice prompt, and only the confirming choice starts the
 * request. The request callbacks post to messageHandler, which handles both results on the main
 * thread. Success shows a toast and runs clearLocalDataAndExit; failure re-enables confirm and
 * shows an error dialog.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.ProgressWheel;
import com.mg.dspsc.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

public class UnregisterActivity extends BaseActivity {
	
    /**
     * What codes posted by the unregister callbacks to messageHandler; the handler switches on
     * them.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
	private WebView webView;
	
	private ProgressWheel progressWheel;
	private RelativeLayout loadingLayout;
	
	private boolean isLoggingOut = false;
    private LinearLayout rootLayout;
    private TextView titleText;

    private View backView;
    private View confirmView;
    /**
     * Finds the title, root and WebView under the given root view, and sends both the back and
     * confirm taps to onViewClicked, which dispatches on the tapped view's id.
     */
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleText = (TextView) view.findViewById(R.id.m_title_tv);
        webView = (WebView) view.findViewById(R.id.webView1);

        this.backView = view.findViewById(R.id.m_back_iv);
        this.confirmView = view.findViewById(R.id.confirm);
        this.backView.setOnClickListener(this::onBackClick7);
        this.confirmView.setOnClickListener(this::onConfirmClick);
    }
    /**
     * 启动页面
     */
    public static void start(Activity activity) {
        // Any failure to start the activity is caught and only its stack trace is printed, so
        // callers get no error back.
        try {
            Intent intent = new Intent(activity, UnregisterActivity.class);
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onConfirmClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm: {
                View root_view = findViewById(R.id.confirm);
                // Disabling confirm stops a second tap from stacking another prompt. The prompt
                // callback re-enables it on cancel; after "注销" it stays off until the request fails.
                root_view.setClickable(false);
                // The callback treats position 1 as the confirming choice and any other position
                // as cancel.
                Utils.showTip(this, "是否要注销您的账号", "取消", "注销", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int pos) {
                        if (pos == 1) {
                            unregisterAccount();
                        } else {
                            findViewById(R.id.confirm).setClickable(true);
                        }
                    }
                });
                break;
            }
            // Back first walks the WebView's own history, so links opened inside the page are
            // undone one by one before the screen closes.
            case R.id.m_back_iv: {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
            }
        }
    }

    private void onBackClick7(View view) {
        onViewClicked(view);
    }

    /**
     * 删除数据
     */
    private void unregisterAccount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("authtype", UserManager.getUserInfo().authType);
        params.put("authname",UserManager.getUserInfo().authName);
        params.put("authpassword",UserManager.getUserInfo().authPassword);
        params.put("authunionid",UserManager.getUserInfo().authUnionId);

        ApiClient.request(this,  "1037", new Gson().toJson(params), new ResponseListener() {
            @Override
            public void onFailed(String errorInfo) {
                // The error text rides in msg.obj; the MSG_FAILED branch shows a fixed message.
                Message msg = messageHandler.obtainMessage(MSG_FAILED);
                msg.obj = errorInfo;
                msg.sendToTarget();
            }

            @Override
            public void onSuccess(String response) {
                messageHandler.sendEmptyMessage(MSG_SUCCESS);
            }
        });
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * activity, which is the main thread; toast, dialog and finish therefore run on the UI thread.
     * Returning false lets Handler's own handleMessage run too, and that does nothing by default.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SUCCESS:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    clearLocalDataAndExit();
                    break;
                case MSG_FAILED:
                    // Confirm was left unclickable after the user chose to unregister, so it is
                    // re-enabled here to allow another try.
                    findViewById(R.id.confirm).setClickable(true);
                    ConfirmDialog.show(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次， 或者您也可以联系客服进行删除！");
                    break;
            }
            return false;
        }
    });


    /**
     * 清除数据
     */
    public void clearLocalDataAndExit() {
        String url="1185";
        ApiClient.request(this, url, "", new ResponseListener() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String s) {
                UnregisterActivity.this.dismissDialog();
            }
        });
        // Removes the Umeng authorization stored for SHARE_MEDIA.WEIXIN; no listener is passed, so
        // the result is not observed.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        // Deletes the contents of the app root path and of the cache, databases and shared_prefs
        // folders under the app's private data directory.
        FileUtil.delAllFile(CommonConfig.getRootPath());
        FileUtil.delAllFile(getApplicationInfo().dataDir + "/cache");
        FileUtil.delAllFile(getApplicationInfo().dataDir + "/databases");
        FileUtil.delAllFile(getApplicationInfo().dataDir + "/shared_prefs");
        // Clears the in-memory user record field by field; loginType and vipLevel are set to the
        // fixed values 2 and 0 rather than blanked.
        UserManager.getUserInfo().accessToken = "";
        UserManager.getUserInfo().refreshToken = "";
        UserManager.getUserInfo().loginType = 2;
        UserManager.getUserInfo().nickname = "";
        UserManager.getUserInfo().phone = "";
        UserManager.getUserInfo().region = "";
        UserManager.getUserInfo().sessionKey = "";
        UserManager.getUserInfo().vipLevel = 0;
        UserManager.getUserInfo().authName = "";
        UserManager.getUserInfo().authPassword = "";
        UserManager.getUserInfo().deviceId = "";
        UserManager.getUserInfo().ticket = "";
        UserManager.getUserInfo().uid = "";
        UserManager.getUserInfo().openId = "";
        UserManager.getUserInfo().authPassword = "";
        UserManager.getUserInfo().authUnionId = "";
        UserManager.getUserInfo();
        // The static current token and nickname on UserManager are cleared as well as the per-user
        // fields.
        UserManager.currentToken = "";
        UserManager.getUserInfo();
        UserManager.currentNickname = "";
        UserManager.getUserInfo().history = new ArrayList<>();
        UserManager.getUserInfo().openId = "";
        // VIP settings are reset to an empty end time and status "-1".
        CommonSetting.instance().setVipEndTime("");
        CommonSetting.instance().setVipStatus("-1");
        UserManager.getUserInfo().resetCouponTime();
        // Posts SessionData("userinfo") under the "refresh" tag, so subscribers can reload user
        // state after the wipe.
        RxBus.get().post("refresh", new SessionData("userinfo"));
        finish();
    }

    @Override
    protected void initView() {
    	bindViews(getWindow().getDecorView());
		loadingLayout = (RelativeLayout) this.findViewById(R.id.loading_layout);
        titleText.setText("注销账号");
        Utils.setStatusBar(this, rootLayout);
        webView = (WebView) this.findViewById(R.id.webView1);
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        // 缺省为false, 设置true 才能执行js代码。
        webView.getSettings().setJavaScriptEnabled(true);
        progressWheel = (ProgressWheel) this.findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(Utils.dip2px(this, 1.5f));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 设置WEB视图客户端
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the overlay; any lower value shows it, calling setVisibility
                // only when it is not already visible.
                if (100 == progress) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingLayout.getVisibility() != View.VISIBLE)
                        loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never follows a link by itself. Links starting
            // with "http" (which covers https) are loaded into this same WebView, and any other
            // scheme, such as "mailto:x", is ignored.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
            }

        });
        String url= "https://www.app-site.example/newapp/account_unregister.html";
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	/**
	 * Passes pause and resume on to the WebView, which suspends or restarts its page processing
	 * and JavaScript with the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}
}
