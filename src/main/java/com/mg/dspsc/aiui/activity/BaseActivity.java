/*
 * Abstract base screen that, in onCreate, sets the subclass's layout id as content, makes the
 * status bar transparent with content drawn beneath it, then runs initView followed by back-button
 * wiring. It also offers a progress dialog that is built lazily and shown or dismissed on the UI
 * thread, and hides the soft keyboard on a touch down. When restored state finds the shared
 * AppDataHolder data missing, it restarts the app. On the main thread it rescales resource density
 * to a 414-wide design.
 */
package com.mg.dspsc.aiui.activity;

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

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.dialog.ProgressDialog2;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.AppDataHolder;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity implements BaseActivity2, ChatEventListener, ChatLifecycleListener {

    /**
     * Built on the first showDialog call and reused afterwards; null until then, and dismissed but
     * not cleared in onDestroy.
     */
    protected ProgressDialog2 dialog;
    /**
     * Last text passed to setTitleText; kept even when the layout has no title view.
     */
    protected String title = "";

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initView();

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
        // initView runs before setupBackButton, so a listener a subclass puts on m_back_iv in
        // initView is replaced by the finishing one.
        initView();    //初始化
        setupBackButton();    //设置返回按钮事件
    }

    protected void initImmersionBar(View view) {
        initImmersionBar(view, false, false);
    }

    /**
     * 获取是否销毁的状态
     */
    public boolean isActivityDestroyed() {
        // True as soon as finish has been requested, before onDestroy has run.
        return isFinishing() || isDestroyed();
    }

    protected void initImmersionBar(View view, boolean darkFont, boolean enableKeyBoard) {
        // titleBarMarginTop moves the given view below the status bar with a top margin, whereas
        // initStatusBar uses titleBar; a dark font also darkens the navigation bar icons.
        ImmersionBar.with(this)
                .titleBarMarginTop(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(enableKeyBoard)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void initImmersionBarDefault() {
        // A null view means no title bar is adjusted; icons stay light and keyboard handling stays
        // off.
        initStatusBar(null, false, false);
    }

    /**
     * 设置标题栏
     */
    protected void initTitleBar(View view) {
        initStatusBar(view, false, false);
    }

    /**
     *  供子类隐藏progress dialog使用
     */
    public void dismissDialog() {
        // The finishing check runs on the calling thread before posting. A null dialog on the UI
        // thread means showDialog was never called, so there is nothing to dismiss.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     *  供子类显示progress dialog使用
     */
    public void showDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (dialog == null) {
                        // Both listener callbacks are empty, so confirm and back on this dialog do
                        // nothing here.
                        dialog = new ProgressDialog2(BaseActivity.this, message, new ProgressDialog2.IDialogListener() {
                            @Override
                            public void onDialogConfirm() {

                            }

                            @Override
                            public void onBackClick() {

                            }
                        });
                    }
                    // setMessage runs on every call, so a reused dialog shows the newest text.
                    dialog.setMessage(message);
                    dialog.show();
                }
            }
        });
    }

    /**
     * 按下时若点击在焦点控件之外则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
        // keyboard never consumes the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final View view = getCurrentFocus();
            if (shouldHideKeyboard(view, event)) {
                hideKeyboard(view);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 恢复状态时若全局数据为空则重启应用
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // A null value and any exception while reading it both lead to restartApp; the screen
            // is not set up again here.
            if (AppDataHolder.getInstance().getData() == null) {
                BaseApplication.getInstance().restartApp();
            }
        } catch (Exception e) {
            BaseApplication.getInstance().restartApp();
        }
    }

    /**
     * 是否锁定竖屏
     */
    protected boolean isPortraitLocked() {
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape re-runs the density conversion, with 414 dp as the design width (true
        // selects width as the base).
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensity(this, 414, true);
        }
    }

    @Override
    public Resources getResources() {
        // 仅在主线程且 AutoSize 已初始化时按 414 宽度适配
        if (AutoSize.checkInit() && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
        }
        return super.getResources();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the process ProcessPhoenix uses to relaunch the app, setup stops here: no layout, no
        // bar styling and no initView.
        if (ProcessPhoenix.isPhoenixProcess(this)) return;

        setContentView(getLayoutId());// 获取布局id
        Utils.setStatusBarFullTransparent(this);// 设置全透明
        // The version check is needed because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is only available
        // from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 全屏布局，状态栏深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        init();
    }

    protected void setupBackButton() {
        View backBtn = findViewById(R.id.m_back_iv);
        // Layouts without m_back_iv are left without a back handler.
        if (backBtn != null) {
            backBtn.setOnClickListener(view -> onBackClicked(view));
        }
    }

    protected void setTitleText(String titleString) {
        title = titleString;
        TextView titleView = findViewById(R.id.m_title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void initStatusBar(View view, boolean darkFont, boolean enableKeyBoard) {
        // titleBar keeps the given view itself clear of the status bar, rather than the top margin
        // used by initImmersionBar.
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(enableKeyBoard)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive this activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
