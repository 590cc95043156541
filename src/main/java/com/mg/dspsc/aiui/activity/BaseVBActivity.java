/*
 * Abstract base screen generic over a ViewBinding type: onCreate inflates that binding from the
 * subclass's type argument, sets its root as content, makes the status bar transparent, locks
 * portrait unless isPortraitLocked is overridden, then runs initView and back-button wiring. The
 * activity is itself the progress dialog's listener, with empty hooks subclasses may override. It
 * restarts the app when restored state lacks AppDataHolder data, and keeps only uiMode from
 * override configurations. On destroy it drops its queued MAIN_HANDLER work and the binding.
 */
package com.mg.dspsc.aiui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.ViewBindingUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.ProgressDialog2;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.AppDataHolder;

import com.mg.dspsc.utils.LogUtils;
import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseVBActivity<VB extends ViewBinding> extends AppCompatActivity implements BaseActivity2, ChatEventListener, ChatLifecycleListener, ProgressDialog2.IDialogListener {

    /**
     * Last text passed to setTitleText, even when no title view exists.
     */
    protected String title = "";

    /**
     * 初始化数据
     */
    protected abstract void initView();

    /**
     * 当前标签
     */
    public String tag;

    /**
     * 点击返回键
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * 初始化
     */
    private void init() {
        // initView runs after the binding and orientation are set in onCreate and before
        // setupBackButton, which replaces any listener initView put on m_back_iv.
        initView();    //初始化
        setupBackButton();
    }

    protected void initImmersionBar(View view) {
        initImmersionBar(view, false, false);
    }

    protected void initImmersionBar(View view, boolean darkFont, boolean enableKeyBoard) {
        // Places the view below the status bar with a top margin; initImmersionBarOnView uses
        // titleBar instead.
        ImmersionBar.with(this)
                .titleBarMarginTop(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(enableKeyBoard)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void initImmersionBarOnView(View view, boolean darkFont, boolean enableKeyBoard) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(enableKeyBoard)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void setupBackButton() {
        View backBtn = findViewById(R.id.m_back_iv);
        // Skipped when the layout has no m_back_iv view.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClicked(view);
                }
            });
        }
    }

    /**
     * Makes the given view (a title bar's back icon) finish the screen.
     */
    protected void setBackView(View view) {
        if (view != null) {
            // Same finishing behaviour as m_back_iv, for a back view under another id; a null view
            // is ignored.
            view.setOnClickListener(this::onBackClicked);
        }
    }

    protected void initImmersionBarDefaultView() {
        // Null view, so no title bar is adjusted; unlike initStatusBar it asks for dark status and
        // navigation icons.
        initImmersionBarOnView(null, true, false);
    }

    /**
     * 获取是否销毁的状态
     */
    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /**
     *  供子类隐藏progress dialog使用
     */
    public void dismissDialog() {
        // Unlike showDialog's guard elsewhere, the dismiss is posted whenever it is called,
        // including while finishing; a dialog that does not exist on the UI thread is skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDialogConfirm() {

    }

    @Override
    public void onBackClick() {

    }

    /**
     *  供子类显示progress dialog使用
     */
    protected ProgressDialog2 dialog;

    public void showDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No finishing check is made here, and the message only reaches a newly built
                // dialog; a reused one is shown without setMessage.
                if (dialog == null) {
                    dialog = new ProgressDialog2(BaseVBActivity.this, message, BaseVBActivity.this);
                }
                dialog.show();
            }
        });
    }

    /**
     * Closes the progress dialog for good; called from onDestroy of the subclasses.
     */
    public void releaseResources() {
        // Dismisses and drops the dialog at once on the calling thread, unlike dismissDialog,
        // which posts to the UI thread.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 按下时若点击在焦点控件之外则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event always continues to super, so the touch is
        // not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final View view = getCurrentFocus();
            if (shouldHideKeyboard(view, event)) {
                hideKeyboard(view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 锁定竖屏，如果子类需要旋转屏幕复写本方法
     */
    protected boolean isPortraitLocked() {
        return true;
    }

    /**
     * 恢复状态时若全局数据为空则重启应用
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // A null value and any exception while reading it both lead to restartApp.
            if (AppDataHolder.getInstance().getData() == null) {
                BaseApplication.getInstance().restartApp();
            }
        } catch (Exception e) {
            BaseApplication.getInstance().restartApp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the density is converted again with 414 dp as the design width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensity(this, 414, true);
        }
    }

    /**
     * Set in onCreate from the generic type; null before onCreate, after onDestroy, or if
     * inflation failed.
     */
    protected VB binding;

    public VB getBinding() {
        return binding;
    }

    @Override
    public Resources getResources() {
        // 仅在主线程按 414 宽度适配
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
        }
        return super.getResources();
    }

    protected void initStatusBar(View view) {
        initImmersionBarOnView(view, false, false);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override is reset to the base context's current configuration and only its uiMode is
        // kept: an override with a night uiMode and a larger fontScale ends up night but with the
        // base fontScale. A null override goes to super unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If inflation throws, only the message is logged; setup continues with no content
            // view and a null binding, which initView then sees.
            binding = ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage());
        }

        Utils.setStatusBarFullTransparent(this);// 设置全透明
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23 (M), hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 全屏布局，状态栏深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (isPortraitLocked()) {// 默认锁定竖屏，如果子类需要旋转屏幕复写 isPortraitLocked() 方法
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    // 设置竖屏
        }
        init();
    }

    protected void setTitleText(String titleString) {
        title = titleString;
        TextView titleView = findViewById(R.id.m_title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Actions this screen posted and that have not run yet would find no binding: dropped.
        ChatEventListener.MAIN_HANDLER.removeCallbacksAndMessages(this);
        // Cleared so the view tree is not held after destroy. Later getBinding calls return null.
        binding = null;
    }
}
