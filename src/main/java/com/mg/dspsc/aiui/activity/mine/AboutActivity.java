/*
 * Builds an about screen that shows the app version and turns taps on its rows into actions:
 * closing, a toast, opening another screen, opening a help page with a title and address, or
 * opening a store page. Every click wrapper forwards to onViewClicked, which picks the action from
 * the tapped view's id, so a new row needs both a binding in bindViews and an id branch there.
 * Three logo taps within one second show the app channel, tracked through a shared array of tap
 * times. The rating row picks a store from the configured channel, uses it if its package is
 * installed, and otherwise walks a fixed fallback list of stores.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.activity.LogActivity;
import com.mg.dspsc.aiui.activity.personal.PersonalActivity;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {
    private View backView;
    private TextView titleText;
    private LinearLayout rootLayout;
    private LinearLayout versionLayout;
    private TextView versionNumText;
    private View personalView;
    private View versionView;
    private View publicityView;
    private View contactView;
    private View privacyView;
    private View userStatementView;
    private View shareSdkView;
    private View icpView;
    private View logoView;

    private View logView;
    private View evaView;
    private LinearLayout logLayout;

    @Override
    protected void initView() {
        // Views are looked up from the window's decor view, so this only works once the layout
        // from getLayoutId is in the window.
        bindViews(getWindow().getDecorView());
        titleText.setText("关于");
        initStatusBar(rootLayout, false, false);

        // The version text is the fixed prefix plus whatever Utils.getVersionName returns, set
        // once when the view is built.
        versionNumText.setText("版本号：" + Utils.getVersionName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Every id here must exist in the layout, because a missing one makes findViewById return null
     * and the setOnClickListener calls below throw; two pairs of fields point at the same view,
     * the version row and the log row.
     */
    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        titleText = root.findViewById(R.id.m_title_tv);
        versionNumText = root.findViewById(R.id.m_version_num_tv);
        versionLayout = root.findViewById(R.id.m_version_ll);
        logLayout = root.findViewById(R.id.m_log_ll);
        logoView = root.findViewById(R.id.logo);
        backView = root.findViewById(R.id.m_back_iv);
        versionView = root.findViewById(R.id.m_version_ll);
        contactView = root.findViewById(R.id.m_contact_ll);
        evaView = root.findViewById(R.id.m_eva_ll);
        privacyView = root.findViewById(R.id.m_privacy_ll);
        userStatementView = root.findViewById(R.id.m_user_statement_ll);
        shareSdkView = root.findViewById(R.id.m_share_sdk_ll);
        icpView = root.findViewById(R.id.icp_tv);
        personalView = root.findViewById(R.id.m_personal_ll);
        logView = root.findViewById(R.id.m_log_ll);
        publicityView = root.findViewById(R.id.m_publicity_ll);
        // Each listener is a method reference to a wrapper that only calls onViewClicked, so the
        // branch taken depends on the view's id, not on which wrapper was bound.
        logoView.setOnClickListener(this::handleLogoClick);
        backView.setOnClickListener(this::handleBackClick);
        versionView.setOnClickListener(this::handleVersionClick);
        contactView.setOnClickListener(this::handleContactClick);
        evaView.setOnClickListener(this::handleEvaClick);
        privacyView.setOnClickListener(this::handlePrivacyClick);
        userStatementView.setOnClickListener(this::handleUserStatementClick);
        shareSdkView.setOnClickListener(this::handleShareSdkClick);
        icpView.setOnClickListener(this::handleIcpClick);
        personalView.setOnClickListener(this::handlePersonalClick);
        logView.setOnClickListener(this::handleLogClick);
        publicityView.setOnClickListener(this::handlePublicityClick);


    }

    private void handleEvaClick(View v) {
        onViewClicked(v);
    }

    private void handleLogClick(View v) {
        onViewClicked(v);
    }

    private void handlePublicityClick(View v) {
        onViewClicked(v);
    }

    private void handlePersonalClick(View v) {
        onViewClicked(v);
    }

    private void handleIcpClick(View v) {
        onViewClicked(v);
    }

    private void handleShareSdkClick(View v) {
        onViewClicked(v);
    }

    private void handleUserStatementClick(View v) {
        onViewClicked(v);
    }

    private void handlePrivacyClick(View v) {
        onViewClicked(v);
    }

    private void handleContactClick(View v) {
        onViewClicked(v);
    }

    private void handleVersionClick(View v) {
        onViewClicked(v);
    }

    private void handleBackClick(View v) {
        onViewClicked(v);
    }

    private void handleLogoClick(View v) {
        onViewClicked(v);
    }

    /**
     * TIME_COUNT sets both the number of taps in the window and the size of mHits, which keeps the
     * last tap times oldest first; a zero slot means no tap yet.
     */
    final int TIME_COUNT = 3;
    long[] mHits = new long[TIME_COUNT];

    /**
     * Dispatches by view id through a chain of comparisons; an id with no branch is ignored.
     */
    private void onViewClicked(View view) {

        int viewId = view.getId();
        if (viewId == R.id.logo) {

            // Three logo taps within 1000 ms show the channel toast; see handleRapidClicks for the
            // window check.
            handleRapidClicks(TIME_COUNT, 1000);

        } else if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_log_ll) {

            startActivity(new Intent(this, LogActivity.class));

        } else if (viewId == R.id.m_personal_ll) {

            startActivity(new Intent(this, PersonalActivity.class));

        } else if (viewId == R.id.m_eva_ll) {
            GotoAppStore();
        } else if (viewId == R.id.m_version_ll) {
            // This toast is fixed text and appears on every tap, with no version lookup behind it.
            ToastHelper.show(this, "已是最新版!");
        } else if (viewId == R.id.m_contact_ll) {
            startActivity(new Intent(this, ContactActivity.class));

        } else if (viewId == R.id.m_privacy_ll) {
            // The page title is the app name from resources joined to a fixed suffix, and the
            // address comes from Utils.
            HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        } else if (viewId == R.id.m_user_statement_ll) {
            HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
        } else if (viewId == R.id.m_share_sdk_ll) {
            // Unlike the two rows above, this row and the next pass a fixed address written here
            // rather than one from Utils.
            HelpActivity.start(this, "第三方SDK共享清单", "https://app.example/app/default/privacy/shareinfo.html");
        } else if (viewId == R.id.icp_tv) {
            HelpActivity.start(this, "ICP备案", "https://beian.miit.gov.cn/#");
        } else if (viewId == R.id.m_publicity_ll) {
            startActivity(new Intent(this, PublicityActivity.class));
        }
    }

    /**
     * Shifts the tap times one slot left, stores the current time last, then checks whether the
     * oldest stored tap is within millis of now. Example with three slots and 1000 ms: taps at
     * 5000, 5400 and 5900 give 5000 >= 4900, so the toast shows, but a third tap at 6100 gives
     * 5000 >= 5100, which is false. On success the array is replaced with clickCount zeros, so a
     * fourth tap cannot trigger again and three fresh taps are needed.
     */
    private void handleRapidClicks(int clickCount, long millis) {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Uptime is read a second time here, so the bound is a few milliseconds later than the
        // stored tap; this never turns a match into a miss.
        if (mHits[0] >= (SystemClock.uptimeMillis() - millis)) {
            mHits = new long[clickCount];
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each known channel maps to one store package, and that store is used only if installed,
     * otherwise launchFallbackMarket runs. An unknown channel tries four other stores in order
     * before falling back. AppConfig.channel must not be null, or the first equals call throws.
     * Every branch opens the same fixed application id.
     */
    private void GotoAppStore() {

        if (AppConfig.channel.equals("baidu")) {
            //百度商店
            if (isPackageInstalled(this, "com.baidu.appsearch")) {
                openMarketDetail(this, "com.shututek.aispe", "com.baidu.appsearch");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("huawei")) {
            //华为商店
            if (isPackageInstalled(this, "com.huawei.appmarket")) {
                openMarketDetail(this, "com.shututek.aispe", "com.huawei.appmarket");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("oppo")) {
            //Oppo商店
            if (isPackageInstalled(this, "com.oppo.market")) {
                openMarketDetail(this, "com.shututek.aispe", "com.oppo.market");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("vivo")) {
            //Vivo商店
            if (isPackageInstalled(this, "com.bbk.appstore")) {
                openMarketDetail(this, "com.shututek.aispe", "com.bbk.appstore");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("xiaomi")) {
            //小米商店
            if (isPackageInstalled(this, "com.xiaomi.market")) {
                openMarketDetail(this, "com.shututek.aispe", "com.xiaomi.market");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("sanxing")) {
            //三星商店
            if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
                openMarketDetail(this, "com.shututek.aispe", "com.sec.android.app.samsungapps");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("s360")) {
            //360商店
            if (isPackageInstalled(this, "com.qihoo.appstore")) {
                openMarketDetail(this, "com.shututek.aispe", "com.qihoo.appstore");
            } else {
                launchFallbackMarket();
            }

        } else if (AppConfig.channel.equals("yingyongbao")) {
            //应用宝商店
            if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
                openMarketDetail(this, "com.shututek.aispe", "com.tencent.android.qqdownloader");
            } else {
                launchFallbackMarket();
            }

        } else {
            //尝试打开其他应用商店
            if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
                //豌豆荚
                openMarketDetail(this, "com.shututek.aispe", "com.wandoujia.phoenix2");
            } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
                //淘宝商店
                openMarketDetail(this, "com.shututek.aispe", "com.taobao.appcenter");
            } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {
                //安卓市场
                openMarketDetail(this, "com.shututek.aispe", "com.hiapk.marketpho");
            } else if (isPackageInstalled(this, "cn.goapk.market")) {
                //安智市场
                openMarketDetail(this, "com.shututek.aispe", "cn.goapk.market");
            } else {
                // The fallback runs its own longer ordered list, which also checks the four stores
                // just tried.
                launchFallbackMarket();
            }

        }
    }

    public static void openMarketDetail(Context context, String packageName, String marketPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断手机里是否安装APP
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Lists every installed package on each call and compares names exactly. On newer Android
        // versions the list holds only packages visible to this app, so a store hidden by package
        // visibility rules counts as not installed.
        PackageManager manager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        List<String> tempList = new ArrayList<>();
        // A null list leaves tempList empty, so the method then returns false.
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                tempList.add(installedPackages.get(i).packageName);
            }
        }

        if (tempList.contains(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * Tries twelve store packages in a fixed order and opens the first installed one. If none is
     * installed, nothing opens and no message appears. Each check lists installed packages again,
     * so the worst case lists them twelve times.
     */
    private void launchFallbackMarket() {
        if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
            openMarketDetail(this, "com.shututek.aispe", "com.tencent.android.qqdownloader");
        } else if (isPackageInstalled(this, "com.huawei.appmarket")) {
            openMarketDetail(this, "com.shututek.aispe", "com.huawei.appmarket");
        } else if (isPackageInstalled(this, "com.bbk.appstore")) {
            openMarketDetail(this, "com.shututek.aispe", "com.bbk.appstore");
        } else if (isPackageInstalled(this, "com.oppo.market")) {
            openMarketDetail(this, "com.shututek.aispe", "com.oppo.market");
        } else if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
            openMarketDetail(this, "com.shututek.aispe", "com.sec.android.app.samsungapps");
        } else if (isPackageInstalled(this, "com.xiaomi.market")) {
            openMarketDetail(this, "com.shututek.aispe", "com.xiaomi.market");
        } else if (isPackageInstalled(this, "com.qihoo.appstore")) {
            openMarketDetail(this, "com.shututek.aispe", "com.qihoo.appstore");
        } else if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
            openMarketDetail(this, "com.shututek.aispe", "com.wandoujia.phoenix2");
        } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
            openMarketDetail(this, "com.shututek.aispe", "com.taobao.appcenter");
        } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {
            openMarketDetail(this, "com.shututek.aispe", "com.hiapk.marketpho");
        } else if (isPackageInstalled(this, "cn.goapk.market")) {
            openMarketDetail(this, "com.shututek.aispe", "cn.goapk.market");
        } else if (isPackageInstalled(this, "com.baidu.appsearch")) {
            openMarketDetail(this, "com.shututek.aispe", "com.baidu.appsearch");
        }
    }
}
