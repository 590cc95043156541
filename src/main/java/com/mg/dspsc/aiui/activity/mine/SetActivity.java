/*
 * Settings screen offering app reset, cache clearing, account unregistering, logout and withdrawal
 * of privacy consent. Each click listener forwards to onViewClicked, which switches on the view
 * id. Reset and consent withdrawal both remove the "version" preference; reset then wipes local
 * data on a worker thread and restarts the process, while withdrawal opens LoginActivity and logs
 * out shortly after. Logout clears the WeChat authorization and the stored user, then posts a
 * "refresh" event so other screens update. onResume shows the logout and unregister entries only
 * while a user is logged in.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.HandlerUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SetActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleView;

    private GradientView logoutView;
    private LinearLayout unregisterLayout;
    /**
     * Kept only for the consent-withdrawal dialog so onDestroy can dismiss it; the other dialogs
     * are not tracked.
     */
    private ConfirmDialog2 confirmDialog;

    private void onBackClicked(View v){
        onViewClicked(v);
    }

    private void onResetClicked(View v){
        onViewClicked(v);
    }

    private void onClearClicked(View v){
        onViewClicked(v);
    }

    private void onUnregisterClicked(View v){
        onViewClicked(v);
    }

    private void onLogoutClicked(View v){
        onViewClicked(v);
    }

    private void onCancelClicked(View v){
        onViewClicked(v);
    }


    // Folders of the app's own data directory (getApplicationInfo().dataDir).
    public static final String SHARED_PREFS_PATH = "/shared_prefs";
    public static final String DATABASES_PATH = "/databases";
    public static final String CACHE_PATH = "/cache";
    private View backView;
    private View resetLayout;
    private View clearLayout;
    private View unregisterView;
    private LinearLayout cancelLayout;
    private View logoutClickView;

    private void onViewClicked(View v){
        switch (v.getId()){
            case R.id.m_back_iv: {
                finish();
                break;
            }
            case R.id.m_reset_ll: {
                Utils.showTip(this, "您是否要对应用进行重置？", "取消", "重置", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int pos) {
                        // Only position 1 acts; the labels are passed cancel first and reset
                        // second.
                        if (pos == 1){
                            SPUtils.remove("version");
                            showDialog("请稍后...");
                            // On failure only the loading dialog closes, so the sole lasting
                            // effect is the removed "version" preference.
                            ApiClient.request(SetActivity.this, "1185", "", new ResponseListener() {
                                @Override
                                public void onFailed(String error) {
                                    dismissDialog();
                                }

                                @Override
                                public void onSuccess(String data) {
                                    dismissDialog();
                                    // File deletion runs on a new thread, and the restart is
                                    // handed back through HandlerUtils.post once deletion ends.
                                    new Thread(new Runnable() {
                                        // 重启应用进程
                                        private void restartApp() {
                                            // ProcessPhoenix restarts the app by launching its
                                            // default activity in a fresh process and killing the
                                            // current one.
                                            ProcessPhoenix.triggerRebirth(SetActivity.this);
                                        }

                                        @Override
                                        public void run() {
                                            try{
                                                UMShareAPI shareApi = UMShareAPI.get(SetActivity.this);
                                                // Clears the stored WeChat authorization so the next
                                                // WeChat sign-in asks again.
                                                shareApi.deleteOauth(SetActivity.this, SHARE_MEDIA.WEIXIN, null); //删除微信授权登录相关信息
                                                //删除保存的配置文件和用户信息
                                                UserManager.getInstance().clear();
                                                // Deletes the app root folder and then the cache,
                                                // databases and shared_prefs folders under the data
                                                // directory, built from the constants above.
                                                FileUtil.delAllFile(CommonConfig.getRootPath());
                                                FileUtil.delAllFile(getApplicationInfo().dataDir + CACHE_PATH);
                                                FileUtil.delAllFile(getApplicationInfo().dataDir + DATABASES_PATH);
                                                FileUtil.delAllFile(getApplicationInfo().dataDir + SHARED_PREFS_PATH);
                                                HandlerUtils.post(() -> restartApp());
                                            }catch (Exception e){
                                                // The restart is the last step inside the try, so
                                                // any exception during deletion leaves the app
                                                // running without a restart.
                                                e.printStackTrace();
                                            }

                                        }
                                    }).start();

                                }
                            });
                        }
                    }
                });
                break;
            }
            case R.id.m_clear_ll: {
                ConfirmDialog.show(this, "温馨提示", "是否要清除缓存？", "清除", "取消", new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // Runs on the UI thread inside the dialog callback; deletes only the conf,
                        // music and image folders, leaving user data and preferences.
                        FileUtil.delAllFile(CommonConfig.getConfPath());
                        FileUtil.delAllFile(CommonConfig.getMusicPath());
                        FileUtil.delAllFile(CommonConfig.getImagePath());
                        ToastHelper.show(SetActivity.this, "清除缓存成功!");
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
                break;
            }
            case R.id.m_unregister_ll: {
                // onResume hides this entry again if the account is gone on return.
                UnregisterActivity.start(this);
                break;
            }
            case R.id.m_out_login_tv: {
                logout();
                break;
            }
            case R.id.m_cancel_ll: {
                // Stored so onDestroy can close the dialog if the screen is destroyed while it is
                // showing.
                confirmDialog
                        = ConfirmDialog.show(this,
                        "撤回隐私政策授权",
                        "如您撤回隐私政策授权，将无法体验APP的全部功能",
                        "确认撤回",
                        "我再想想",
                        new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onDialogConfirm() {
                                SPUtils.remove("version");
                                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                                // Starts LoginActivity with "key" set to true.
                                intent.putExtra("key", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                                // Logout runs 500 ms after LoginActivity starts, and logout then
                                // closes this screen.
                                postDelayed(SetActivity.this::logout, 500);
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
                break;
            }
            default: break;
        }
    }

    private void bindViews(View rootView){
        rootLayout=(LinearLayout)rootView.findViewById(R.id.m_root_ll);
        titleView=(TextView)rootView.findViewById(R.id.m_title_tv);
        logoutView=(GradientView)rootView.findViewById(R.id.m_out_login_tv);
        unregisterLayout=(LinearLayout)rootView.findViewById(R.id.m_unregister_ll);

        backView=(View)rootView.findViewById(R.id.m_back_iv);
        resetLayout=(View)rootView.findViewById(R.id.m_reset_ll);
        clearLayout=(View)rootView.findViewById(R.id.m_clear_ll);
        // Same view as unregisterLayout, fetched again for the click listener.
        unregisterView=(View)rootView.findViewById(R.id.m_unregister_ll);
        logoutClickView=(View)rootView.findViewById(R.id.m_out_login_tv);
        cancelLayout=(LinearLayout)rootView.findViewById(R.id.m_cancel_ll);

        backView.setOnClickListener(v->onBackClicked(v));
        resetLayout.setOnClickListener(v->onResetClicked(v));
        clearLayout.setOnClickListener(v->onClearClicked(v));
        unregisterView.setOnClickListener(v->onUnregisterClicked(v));
        logoutClickView.setOnClickListener(v->onLogoutClicked(v));
        cancelLayout.setOnClickListener(v->onCancelClicked(v));
    }

    public void logout() {
        // Fire-and-forget request; local logout below proceeds at once without waiting for the
        // server's answer.
        ApiClient.request(this, "1185", "", new ResponseListener() {
            @Override
            public void onFailed(String data) {
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissDialog();
            }
        });
        UMShareAPI shareApi = UMShareAPI.get(this);
        shareApi.deleteOauth(this, SHARE_MEDIA.WEIXIN, null); //删除微信授权登录相关信息
        // Local sign-out happens whether or not the request succeeds.
        UserManager.getInstance().clear();



        //退出以后更新界面参数
        RxBus.get().post("refresh", new SessionData("userinfo"));
        finish();
    }


    @Override
    protected void initView() {
        View rootView=getWindow().getDecorView();
        bindViews(rootView);
        titleView.setText("设置");
        initStatusBar(rootLayout,false,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        //刷新退出登录按钮和注销按钮
        if (UserManager.getInstance().isLoggedIn()) {
            unregisterLayout.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.VISIBLE);
        } else {
            unregisterLayout.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }
}
