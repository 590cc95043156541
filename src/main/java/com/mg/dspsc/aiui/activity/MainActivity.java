/*
 * Hosts the app's main screen: a pager of nine fragment pages, driven by a bottom bar of eight tab
 * layouts, plus the work done at startup. initView binds the views and registers with the event
 * bus. It then builds the page list in a fixed order and opens the tab passed in the launching
 * intent. Tab clicks, page changes, new intents and "HOME_INDEX" bus events all go through
 * showView, which keeps currentTab, the highlighted tab and the visible page in step. Startup also
 * runs daily resets of stored flags, activation and retention reporting, and data loading, while
 * onResume repeats a version check each time the screen returns.
 */
package com.mg.dspsc.aiui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import logger.util.log.Logger2;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.NoSlideViewPager;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.StatisticsReporter;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.AppDataLoader;
import com.mg.dspsc.manager.VersionChecker;
import com.mg.dspsc.R;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.aiui.fragment.AiConversationFragment;
import com.mg.dspsc.aiui.fragment.AiDrawHomeFragment;
import com.mg.dspsc.aiui.fragment.HomeFragment;
import com.mg.dspsc.aiui.fragment.HomeFragment2;
import com.mg.dspsc.aiui.fragment.MineFragment;
import com.mg.dspsc.aiui.fragment.PrivateAssistantFragment;
import com.mg.dspsc.aiui.fragment.RoleChatFragment;
import com.mg.dspsc.aiui.fragment.ToolsFragment;
import com.mg.dspsc.aiui.fragment.WorkListFragment2;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnAlertListener;
import com.xiaomi.gamecenter.appjoint.OnInitProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements OnAlertListener {

    /**
     * Index of the page on screen, 0 to 8 in the order of fragments. The home-tab toggle reads it,
     * and initView seeds it from the launching intent.
     */
    int currentTab = 0;
    private NoSlideViewPager viewPager;
    private ImageView homeIcon;
    private TextView homeText;
    private ImageView workIcon;
    private TextView workText;
    private ImageView mineIcon;
    private TextView mineText;
    /**
     * Page list whose order showView and onViewClicked rely on as indexes. initView fills it once
     * before handing it to the adapter.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint, or 0 if there has
     * been none yet.
     */
    private long lastBackPressTime = 0L;
    private View aiPaintingLayout, homeLayout, toolsLayout, mineLayout, worksLayout, assistantLayout, aiChatLayout, roleLayout;
    private ImageView toolsIcon, aiPaintingIcon;
    private TextView toolsText, aiPaintingText, assistantText, aiChatText, roleText;
    /**
     * Held as a field as well as in fragments, so loadRoleTools can pass tool data to the same
     * instance the pager shows.
     */
    private final RoleChatFragment roleChatFragment = new RoleChatFragment();
    VersionChecker versionChecker;
    com.mg.dspsc.manager.AppService service;
    Handler handler = new Handler();
    String channel;

   
    private void onWorksClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Looks views up under the window's decor view, so the layout must already be set. Each of the
     * eight layouts sends its click to onViewClicked, either directly or through a one-line
     * wrapper.
     */
    private void bindViews(View root) {
        viewPager = root.findViewById(R.id.viewpager);
        homeIcon = root.findViewById(R.id.m_home_iv);
        homeText = root.findViewById(R.id.m_home_tv);
        workIcon = root.findViewById(R.id.m_work_iv);
        workText = root.findViewById(R.id.m_work_tv);

        toolsIcon = root.findViewById(R.id.tools_iv);
        toolsText = root.findViewById(R.id.tools_tv);
        assistantText = root.findViewById(R.id.assistant_tv);
        aiChatText = root.findViewById(R.id.ai_chat_tv);
        roleText = root.findViewById(R.id.role_tv);

        mineIcon = root.findViewById(R.id.m_mine_iv);
        mineText = root.findViewById(R.id.m_mine_tv);


        aiPaintingIcon = root.findViewById(R.id.ai_painting_iv);
        aiPaintingText = root.findViewById(R.id.ai_painting_tv);

        aiPaintingLayout = root.findViewById(R.id.ai_painting_ll);
        homeLayout = root.findViewById(R.id.m_home_ll);
        worksLayout = root.findViewById(R.id.works_ll);
        mineLayout = root.findViewById(R.id.m_mine_ll);
        toolsLayout = root.findViewById(R.id.tools_ll);
        assistantLayout = root.findViewById(R.id.assistant_ll);
        aiChatLayout = root.findViewById(R.id.ai_chat_ll);
        roleLayout = root.findViewById(R.id.role_ll);

        aiPaintingLayout.setOnClickListener(v -> onAiPaintingClicked(v));
        homeLayout.setOnClickListener(v -> onHomeClicked(v));
        worksLayout.setOnClickListener(v -> onWorksClicked(v));
        mineLayout.setOnClickListener(v -> onMineClicked(v));
        toolsLayout.setOnClickListener(v -> onToolsClicked(v));
        assistantLayout.setOnClickListener(v -> onViewClicked(v));
        aiChatLayout.setOnClickListener(v -> onViewClicked(v));
        roleLayout.setOnClickListener(v -> onViewClicked(v));
    }

    private void initMiSdk() {

        // Only the "xiaomi2" channel goes past this point; other builds return before touching the
        // game-center SDK.
        if(!"xiaomi2".equals(AppConfig.channel)){
            return;
        }

        // 在这里初始化
        MiCommplatform.setApplication(BaseApplication.getInstance());
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");

        // The init callback only logs the outcome; nothing else in this class waits for it.
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(int code, @Nullable String result) {
                if (code == -2001) {
                    // 初始化成功
                    Logger2.log("初始化成功");
                } else {
                    // 初始化失败
                    Logger2.log("初始化失败(请检查是否已配计费):" + result);
                }
            }
        });
        // With the SDK's own toasts and dialogs turned off, its alerts are routed to onAlert on
        // this activity instead, through the listener set below.
        MiCommplatform.getInstance().setToastDisplay(false); //隐藏SDK内部toast提示信息
        MiCommplatform.getInstance().setAlertDialogDisplay(false);//隐藏SDK内部alertDialog提示信息
        MiCommplatform.getInstance().setOnAlertListener(this);
    }

    /**
     * Indexes 0 to 8 must match the order of the fragments list: home, AI painting, works, mine,
     * tools, other home, assistants, AI chat, roles. The matching tab is highlighted (home for 0
     * and 5) and all others are drawn white.
     */
    private void showView(int index) {
        LogUtils.saveLogFile2("showView:: " + index);
        currentTab = index;
        // Indexes 0 and 5 both light the home entry because the two home pages share one bar
        // button.
        homeText.setTextColor(getResources().getColor(index == 0 || index == 5 ? R.color.txt_blue : R.color.white));
        homeIcon.setImageResource(index == 0 || index == 5 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        aiPaintingText.setTextColor(getResources().getColor(index == 1 ? R.color.txt_blue : R.color.white));
        aiPaintingIcon.setImageResource(index == 1 ? R.mipmap.icon_ai_painting_checked : R.mipmap.icon_ai_painting_unchecked);
        workText.setTextColor(getResources().getColor(index == 2 ? R.color.txt_blue : R.color.white));
        workIcon.setImageResource(index == 2 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);
        mineText.setTextColor(getResources().getColor(index == 3 ? R.color.txt_blue : R.color.white));
        mineIcon.setImageResource(index == 3 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
        toolsText.setTextColor(getResources().getColor(index == 4 ? R.color.txt_blue : R.color.white));
        // Tools, assistant, chat and role entries only change text color; home, painting, works
        // and mine also swap their icon.
        assistantText.setTextColor(getResources().getColor(index == 6 ? R.color.txt_blue : R.color.white));
        aiChatText.setTextColor(getResources().getColor(index == 7 ? R.color.txt_blue : R.color.white));
        roleText.setTextColor(getResources().getColor(index == 8 ? R.color.txt_blue : R.color.white));

        // Passing false switches without the slide animation. The page-change listener then calls
        // showView again with the same index, which only reapplies the same colors.
        viewPager.setCurrentItem(index, false);
    }

    
    private void onMineClicked(View view) {
        onViewClicked(view);
    }

    
    private void onHomeClicked(View view) {
        onViewClicked(view);
    }

    private void onToolsClicked(View view) {
        onViewClicked(view);
    }


    /**
     * Only the eight layout ids below change the tab. Tapping home while the home page is in front
     * switches between the two home pages (HomeFragment, HomeFragment2).
     */
    private void onViewClicked(View view) {

        // Example: tapping home while currentTab is 0 shows page 5. Tapping it again from 5, or
        // from any other tab, returns to 0.
        switch (view.getId()) {
            case R.id.m_home_ll:
                showView(currentTab == 0 ? 5 : 0);
                onHomeTabReselected();
                break;
            case R.id.ai_painting_ll:
                showView(1);
                break;
            case R.id.works_ll:
                showView(2);
                break;
            case R.id.m_mine_ll:
                showView(3);
                break;
            case R.id.tools_ll:
                showView(4);
                break;
            case R.id.assistant_ll:
                showView(6);
                break;
            case R.id.ai_chat_ll:
                showView(7);
                break;
            case R.id.role_ll:
                showView(8);
                // The role tab reloads its tool data each time it is picked, from the cache or
                // from the network.
                loadRoleTools();
                break;

        }
    }

    /**
     * Called from initView and again on an "init_sdcard" bus event. The shared-storage directory
     * can therefore still be created on a later call, once the permission check passes.
     */
    private void initAppData() {
        Utils.createCacheDirectory();
        if (PermissionUtils.checkPermission(MainActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            Utils.createDirectory();
        }
        UserManager.getInstance();
        AnchorManager.init();
        AppDataLoader.getInstance(MainActivity.this).load("",null);
    }

    private void onAiPaintingClicked(View view) {
        onViewClicked(view);
    }

    
    @Override
    protected void initView() {
        // Views are bound first because showView, called further down, dereferences them.
        bindViews(getWindow().getDecorView());
        // Paired with the unregister in onDestroy. Bus events sent before this line are not
        // received.
        RxBus.get().register(this);
        initMiSdk();
        Intent it = getIntent();
        // The starting tab comes from the extra "key" (default 0), while onNewIntent reads "index"
        // instead.
        currentTab = it.getIntExtra("key", 0);
        LogUtils.saveLogFile2("initView:: " + currentTab);
        fragments.add(new HomeFragment());
        fragments.add(new AiDrawHomeFragment());
        fragments.add(new WorkListFragment2());
        fragments.add(new MineFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new HomeFragment2());
        fragments.add(new PrivateAssistantFragment());
        fragments.add(new AiConversationFragment());
        fragments.add(roleChatFragment);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 8 keeps all nine pages alive, so switching tabs never recreates them.
        viewPager.setOffscreenPageLimit(8);
        // Opening on the works tab (2) also starts WorkDetailActivity on top; the pager still
        // moves to page 2 underneath it.
        if(currentTab == 2){
            startActivity(new Intent(this,WorkDetailActivity.class));
        }
        showView(currentTab);
        // The listener is added after the first showView, so the initial selection does not pass
        // through it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                showView(arg0);
            }
        });

      
        // Activation is reported only when the config folder is absent and the stored "active"
        // flag is false; if either is present, the report is skipped.
        if (!FileUtil.isExistFolder(CommonConfig.getConfPath()) && !(Boolean) SPUtils.get("active",Boolean.FALSE)) {
            StatisticsReporter.getInstance().reportActivation(MainActivity.this);
        }

        //每日重置
        String catch_day = CommonSetting.instance().getIsTodayFirst();
        // Today's date as yyyy-MM-dd, formatted from the current time in epoch seconds.
        String current_day = TimeFormatter.format("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        // Any stored date other than today resets the per-day flags and counters once, then saves
        // today, so later launches on the same day skip the reset.
        if (!current_day.equals(catch_day)) {
            SPUtils.put("ShowCoupou",false);
            SPUtils.put("vip_coupon","");
            SPUtils.put("RemoveWatermark",0);
            SPUtils.put("RemoveCopyExtraction",0);
            SPUtils.put("TOOLS_RESTRICT",0);
            CommonSetting.instance().setIsTodayFirst(current_day);
        }

        //上报留存
        String catch_day2 = CommonSetting.instance().getIsRetainFirst();
        // On the first launch of a day, a stored value of "0" counts as never recorded, so today
        // is saved without a report. Any other stored date sends a retention report, after filling
        // in the channel if it is empty.
        if (!current_day.equals(catch_day2)) {
            if(!catch_day2.equals("0")){
                if(StringUtil.isEmpty(AppConfig.channel)){
                    AppConfig.channel = Utils.getAppChannel();
                }
                StatisticsReporter.getInstance().reportRetention(MainActivity.this);
            }else{
                CommonSetting.instance().setIsRetainFirst(current_day);
            }
        }

        // Data setup runs last, after the pager and the daily bookkeeping.
        initAppData();
        Utils.initAccessToken();

    }

    @Override
    public void onAlert(int code, @Nullable String message, @Nullable String result) {
        // Builds one log line from the code and the message, adding the result after a bar only
        // when it is non-empty. Nothing is shown to the user.
        String alertMessage = "返回代码:" + code + "\n返回信息:" + message + (TextUtils.isEmpty(result) ? "" : ("|" + result));
        Logger2.log(alertMessage);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: presses at 1000 and 2500 ms exit. Presses at 1000 and 3500 ms (2500 apart) only
        // show the hint again and restart the 2000 ms window.
        if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            ToastHelper.show(this, "再按一次退出程序");
        } else {
            finish();
        }
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops every pending post on the handler, so none of them runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);

    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without "index" falls back to 0, the first home page.
        int index = intent.getIntExtra("index", 0);
        currentTab = index;
        showView(index);
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on the main thread for events tagged "refresh". The event title picks the action, and
     * titles not listed here are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData event) {
        String type = event.title;

        if (type.equals("init_sdcard")) {
            initAppData();
        } else if (type.equals("login")) {
            // Login is reported only when the user manager says a user is logged in.
            if (UserManager.getInstance().isLoggedIn()) {
                if(StringUtil.isEmpty(AppConfig.channel)){
                    AppConfig.channel = Utils.getAppChannel();
                }
                StatisticsReporter.getInstance().reportLogin(MainActivity.this);
            }
        }else if(type.equals("HOME_INDEX")){
            // event.index is used directly as a page index, so senders must keep it within 0 to 8.
            showView(event.index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A new checker is built on every resume, so both the validity check and the update check
        // run again each time the screen comes back.
        versionChecker = new VersionChecker(this);
        if (!versionChecker.isVersionValid()) {
            // An invalid version shows a dialog whose confirm button ends the process; cancel
            // leaves the app running.
            ConfirmDialog.show(this, new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onDialogCancel() {
                }

                @Override
                public void onDialogConfirm() {
                    System.exit(0);
                }
            }, getString(R.string.invalid_version));
        }
        // Runs whether or not the invalid-version dialog was shown.
        versionChecker.checkUpdate(1);
    }


    /**
     * Hands the role page the tools map of 1018 that AggregateSearchActivity also caches: the
     * cached JSON while its version is the remote one, otherwise a fresh fetch that is cached.
     */
    private void loadRoleTools() {
        String json = (String) SPUtils.get(CommonConfig.TOOLS_RIGHT_PAGE_DATA_KEY, "");
        // Example: a stored version of 3, a remote version of 3 and non-empty JSON use the cache.
        // A stored -1 (never saved) or a remote version of 4 falls through to a request.
        if ((int) SPUtils.get(CommonConfig.TOOLS_RIGHT_PAGE_DATA_VERSION, -1) == RemoteConfigManager.getInstance().getToolsDataVersion() && !StringUtil.isEmpty(json)) {
            roleChatFragment.loadTools(json);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("content", "secondCategoryXzy");
        ApiClient.request(this, "1018", GsonUtils.beanToJson(map), 0, new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                // The version is saved together with the body so the next tap can take the cached
                // path. Only a successful response is cached here.
                SPUtils.put(CommonConfig.TOOLS_RIGHT_PAGE_DATA_VERSION, RemoteConfigManager.getInstance().getToolsDataVersion());
                SPUtils.put(CommonConfig.TOOLS_RIGHT_PAGE_DATA_KEY, body);
                roleChatFragment.loadTools(body);
            }
        });
    }

    private void onHomeTabReselected() {

    }


   
}
