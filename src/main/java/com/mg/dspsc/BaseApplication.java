/*
 * Application subclass that prepares the app at process start and then tracks its activities.
 * onCreate sets up storage, toasts, dialogs, logging, screen adaptation, subtitle fonts for
 * FFmpegKit and the Exo-backed video player, and registers this object for activity lifecycle
 * callbacks. initSdks, which onCreate does not call, brings up the remaining SDKs, the HTTP
 * repository and the shared BaseConfig. The OAID callback registered in initBaseConfig then
 * records the OAID, starts the conversion SDK and sets up the tracker. Static fields expose the
 * app context, screen size, current activity, OAID and its short form, while the lifecycle
 * callbacks keep a stack of live activities and a started-activity count that drives a background
 * timer.
 */
package com.mg.dspsc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logger.util.log.Logger2;

import cn.gravity.android.oaid.OaidHelper;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mg.baseutils.util.Md5Util;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.dspsc.aiui.activity.personal.PersonalInfoStore;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.aiui.activity.SplashActivity;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.api.ApiConfig;
import com.mg.dspsc.network.bean.PersonalInfo;
import com.mg.dspsc.network.bean.SubtitleFont;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.support.UnicornEventHandler;
import com.mg.dspsc.utils.AdUtils;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GlideImageLoader;
import com.mg.dspsc.utils.GravityEngineHelper;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.HookUtil;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.CommonSdk;
import com.fenvero.common.util.PermissionChecker;
import com.fenvero.common.bean.BaseConfig;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.snowplowanalytics.snowplow.Snowplow;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

import httpkit.BaseRepository;
import httpkit.wrapper.cache.CacheMode;
import httpkit.wrapper.callback.Consumer;
import httpkit.wrapper.param.Param;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks, ChatEventListener {

    /**
     * Set by the OAID callback through setOaid. The conversion SDK's custom OAID callback reads it
     * each time it is called, so the SDK gets whatever value is current at that moment.
     */
    private static String oaid;

    /**
     * Short form of the OAID. It is the MD5 of oaid when oaid is longer than 50 characters and
     * oaid itself otherwise; setShortContent can also set it directly.
     */
    private static String shortContent;

    /**
     * Set in onActivityStarted to the last started activity, except that starting SplashActivity
     * resets it to null.
     */
    public static Activity currentActivity;

    public static String deviceIdentifier;

    /**
     * Holds activities that have started and are not yet destroyed, each at most once.
     * finishAllActivities and restartApp finish every entry.
     */
    private Stack<Activity> activityStack = new Stack<>();

    /**
     * When set through setPendingAdCheck, the next onActivityStarted reloads RemoteConfigManager
     * and clears the flag.
     */
    private boolean pendingAdCheck = false;
    /**
     * Set to true by BackgroundTimerTask when the background delay elapses, and reset to false
     * whenever a new timer is scheduled.
     */
    private boolean timerExpired = false;
    /**
     * Counts activities between onStart and onStop; zero means no activity of the app is visible.
     */
    private int startedActivityCount = 0;
    /**
     * Cancelled and nulled when any activity starts. onActivityStopped creates a new one when
     * needed, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer backgroundTimer = new Timer();

    /**
     * Set to this application in onCreate. Utils.UMInit and OaidHelper.setOaid read it, so both
     * depend on onCreate having run.
     */
    public static Context appContext;

    /* 屏幕宽度 **/
    public static int screenWidth;

    /* 屏幕高度 **/
    public static int screenHeight;

    /**
     * Assigned by the constructor and again in onCreate, so getInstance normally returns the
     * object Android created.
     */
    private static BaseApplication instance;

    /**
     * Returns the instance stored by the constructor. It builds a new one itself only if no
     * BaseApplication has been constructed yet.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    public BaseApplication() {
        instance = this;
    }

    /**
     * Builds the customer-service SDK options with a default notification config. Its event
     * factory returns a UnicornEventHandler for event type 5 and null for any other type.
     */
    private YSFOptions buildUnicornOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                if (eventType == 5) {
                    return new UnicornEventHandler(BaseApplication.getInstance());
                }
                return null;
            }
        };

        return options;
    }


    /**
     * Makes GSYVideoPlayer use the Exo2 core and render through a GL surface.
     */
    private void initVideoPlayer() {
        // 使用 Exo 内核
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        // Passing false means Exo sources keep SSL chain checking.
        ExoSourceManager.setSkipSSLChain(false);

        // EXO 渲染模式
        GSYVideoType.setRenderType(GSYVideoType.GLSURFACE);
    }

    /**
     * Registers an AutoSize hook that picks a design size before each target is adapted. A large
     * screen in a large window gets 1768 by 867 with dp and sp adaptation off. A large screen in a
     * smaller window gets 867 by 414 with dp and sp off. Any other screen gets 414 by 867 with dp
     * and sp on.
     */
    private void initAutoSize() {
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {

            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // With a null activity the hook returns early and leaves the current design size
                // unchanged.
                if (activity == null) return;
                // 按屏幕与窗口尺寸选择设计尺寸
                final int[] windowSize = new int[]{
                        activity.getResources().getDisplayMetrics().widthPixels,
                        activity.getResources().getDisplayMetrics().heightPixels
                };
                Logger2.debug("windowSize[0] = " + windowSize[0] + " ;windowSize[0] = " + windowSize[1]);
                Logger2.debug("ScreenUtils.isLargeScreen(activity) = " + ScreenUtils.isLargeScreen(activity));
                if (ScreenUtils.isLargeScreen(activity)) {
                    Logger2.debug("ScreenUtils.isLargeWindow(activity) = " + ScreenUtils.isLargeWindow(activity));
                    if (ScreenUtils.isLargeWindow(activity)) {
                        Logger2.debug("setDesignSize 1768 867");
                        AutoSizeConfig.getInstance().setCustomFragment(false).setLog(false).getUnitsManager().setSupportSP(false).setSupportDP(false).setDesignSize(1768, 867);
                    } else {
                        Logger2.debug("setDesignSize 867 414");
                        // setDesignSize sets both design width and height, so the window-pixel
                        // values set just before end up as 867 by 414. The branch below works the
                        // same way and ends at 414 by 867.
                        AutoSizeConfig.getInstance().setCustomFragment(false).setLog(false).getUnitsManager().setSupportSP(false).setSupportDP(false).setDesignWidth(windowSize[0]).setDesignHeight(windowSize[1]).setDesignSize(867, 414);
                    }
                } else {
                    Logger2.debug("setDesignSize 414 867");
                    AutoSizeConfig.getInstance().setCustomFragment(false).setLog(false).getUnitsManager().setSupportSP(true).setSupportDP(true).setDesignWidth(windowSize[0]).setDesignHeight(windowSize[1]).setDesignSize(414, 867);
                }
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {

            }

        });
    }

    /**
     * Package-private setter that also returns the stored value; the OAID callback calls it.
     */
    static String setOaid(String oaid) {
        BaseApplication.oaid = oaid;
        return BaseApplication.oaid;
    }

    public static void setShortContent(String shortContent) {
        BaseApplication.shortContent = shortContent;
    }

    public static void setDistinctId(String distinctId) {
        BaseApplication.deviceIdentifier = distinctId;
    }

    /**
     * Appends a timestamped record of the current oaid to the list stored under
     * PersonalInfoStore.oaidKey and saves the whole list back. Every non-empty OAID callback
     * therefore adds one record. It then derives shortContent: a 64-character OAID exceeds 50 and
     * becomes its MD5 hash, while a 36-character one is kept as it is.
     */
    private void saveOaidRecord() {
        List<PersonalInfo> oaids = PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.oaidKey);

        PersonalInfo info = new PersonalInfo();
        // The display time is built from epoch seconds (milliseconds / 1000), passed to
        // TimeFormatter as text, while timestamp keeps full milliseconds.
        info.time = TimeFormatter.format("" + (System.currentTimeMillis() / 1000), "yyyy年MM月dd日  HH:mm:ss");
        info.content = oaid;
        info.timestamp = System.currentTimeMillis() + "";
        oaids.add(info);
        PersonalInfoStore.getInstance().saveInfoList(PersonalInfoStore.oaidKey, oaids);

        // An empty or null oaid leaves shortContent at its previous value.
        if (!StringUtil.isEmpty(oaid)) {
            if (oaid.length() > 50) {
                shortContent = Md5Util.md5(oaid);
            } else {
                shortContent = oaid;
            }
        }
    }

    public static String getShortContent() {
        return shortContent;
    }

    /**
     * Initialises the shared HTTP repository with the client from ApiConfig. Its I/O directory is
     * CommonConfig's cache path, with a size argument of 512000 and cache mode
     * REQUEST_NETWORK_FAILED_READ_CACHE. A parameter hook adds the basic headers under "base" to
     * each assembled request.
     */
    private void initHttpCache() {
        BaseRepository.init(ApiConfig.buildClient())
                .setDebug(false, true, 2)
                .setIoDir(new File(CommonConfig.getCachePath()), 512000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .setOnParamAssembly(new Consumer<Param<?>>() {
                    @Override
                    public void accept(Param<?> params) {
                        // buildBasicHeaders runs inside the callback, so its value is computed
                        // each time the hook runs rather than once at init.
                        params.add("base", ApiConfig.buildBasicHeaders());
                    }
                });
    }

    /**
     * Counts how often initConvertSdk has been rescheduled because the Android ID was empty. It
     * stops at 10, after which setup goes ahead with whatever ID is returned.
     */
    int retryCount = 0;

    /**
     * Reschedules itself with a delay argument of 1000 while the Android ID is empty, up to 10
     * times. It then posts a task that copies the user id, sid, Android ID and its MD5 into the
     * shared BaseConfig. That task pushes the serialised config to appTracker as its app id,
     * passes the ID to GravityEngineHelper, and initialises the conversion SDK. Example: if the ID
     * is still empty after the tenth retry, the eleventh call carries on with the empty ID.
     */
    private void initConvertSdk() {
        Logger2.debug("initAppConvert" + Thread.currentThread().getName());

        // 初始化应用参数
        final String id = Utils.getAndroidId();
        if (PermissionChecker.isEmpty(id) && retryCount < 10) {
            retryCount++;
            postDelayed(BaseApplication.this::initConvertSdk, 1000);
            return;
        }
        post(() -> {
            try {
                BaseConfig mBaseConfig = CommonSdk.getInstance().getBaseConfig();
                mBaseConfig.setUserid(UserManager.getInstance().userId);
                CommonSdk.getInstance().getBaseConfig().setSid(UserManager.getInstance().sid);
                CommonSdk.getInstance().getBaseConfig().setAndroidid(id);
                // The MD5 is set only for a non-empty ID, so an empty ID leaves androididmd5 as it
                // was.
                if (PermissionChecker.isNotEmpty(id)) {
                    CommonSdk.getInstance().getBaseConfig().setAndroididmd5(Md5Util.md5(id));
                }

                // setupTracker creates appTracker in the OAID callback only after initConvertSdk
                // has been called there, so this check skips the update if the tracker does not
                // exist yet.
                if (Snowplow.getTracker("appTracker") != null) {
                    Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(CommonSdk.getInstance().getBaseConfig()));
                }

                GravityEngineHelper.initDeviceIdId(id);

            } catch (Exception e) {
                // A failure in the config or tracker update is rethrown unchecked, which ends the
                // task before the conversion SDK is initialised.
                throw new RuntimeException(e);
            }
            com.bytedance.ads.convert.config.BDConvertConfig config = new com.bytedance.ads.convert.config.BDConvertConfig();
            config.setAutoTrack(true);
            config.setEnableLog(false);
            config.setReportOaid(true);
            config.setReportAndroidId(true);
            // Reads the static oaid when the SDK calls it, not the value at the time the config
            // was built.
            config.setCustomOaidCallback(() -> {
                Logger2.debug("setCustomOaidCallback oaid = " + oaid);
                return oaid;
            });
            // The Android ID, by contrast, is fixed at the value captured before the task was
            // posted.
            config.setCustomAndroidIDCallback(new AndroidIdSupplier(id));
            com.bytedance.ads.convert.BDConvert.INSTANCE.init(BaseApplication.getInstance(), config);
        });
    }


    public void setPendingAdCheck(boolean pendingAdCheck) {
        this.pendingAdCheck = pendingAdCheck;
    }

    /**
     * Builds the BaseConfig registered with CommonSdk under "aispe". Device, OS, language,
     * version, user agent and uag come from AppConfig2; it also takes the channel, user id, sid, a
     * track ID and the remote ad URL, with a fixed network "wifi" and blank IMEI, IP and IDFA. It
     * then requests the OAID, and that callback drives the rest of SDK setup. The Android ID
     * fields are set on the same object after registration.
     */
    public void initBaseConfig() {
        HookUtil.initProvider(BaseApplication.this);
        AutoSize.checkAndInit(this);

        //初始化应用参数
        AppConfig2.getInstance().init();
        BaseConfig mBaseConfig = new BaseConfig();
        mBaseConfig.setSha1("68034a62221bcbe7d1a2c5e6c91ff338dcbd9e68");
        mBaseConfig.setDf(AppConfig.channel);
        mBaseConfig.setUserid(UserManager.getInstance().userId);
        mBaseConfig.setSid(UserManager.getInstance().sid);
        mBaseConfig.setDeviceid(AppConfig2.getInstance().deviceId);
        mBaseConfig.setOsid(AppConfig2.getInstance().osId);
        mBaseConfig.setLg(AppConfig2.getInstance().language);
        mBaseConfig.setVersion(AppConfig2.getInstance().version);
        mBaseConfig.setUa(AppConfig2.getInstance().userAgent);
        mBaseConfig.setAp("wifi");
        mBaseConfig.setAppid("aispe");
        mBaseConfig.setUag(AppConfig2.getInstance().uag);
        mBaseConfig.setImei("");
        mBaseConfig.setIp("");
        mBaseConfig.setIdfa("");
        mBaseConfig.setDebug(false);

        // AdUtils.getTrackId runs only while AppConfig.trackId is empty, so a found track ID is
        // reused. An exception is logged and skips setTrackId.
        try {
            if (StringUtil.isEmpty(AppConfig.trackId)) {
                BaseApplication application = BaseApplication.getInstance();
                AppConfig.trackId = AdUtils.getTrackId(application, "com.shututek.aispe");
            }
            mBaseConfig.setTrackId(AppConfig.trackId);
        } catch (Exception e) {
            Logger2.debug(e.getMessage());
        }

        mBaseConfig.setAdUrl(RemoteConfigManager.getInstance().getAdUrl());

        CommonSdk.getInstance().registerConfig("aispe",
                mBaseConfig);


        // The callback stores the OAID in both statics and records it when it is non-empty. It
        // then starts the conversion SDK, sets up the tracker and hands the OAID to OaidHelper.
        // The conversion SDK is started only here, so it starts only after an OAID result arrives,
        // even an empty one.
        CommonSdk.getInstance().requestOaid(this, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                BaseApplication.setOaid(s);
                // oaid is the static that setOaid has just set to s.
                AppConfig.oaid = oaid;

                Logger2.debug("oaid:: " + s);

                if (!StringUtil.isEmpty(s)) {
                    saveOaidRecord();
                }

                initConvertSdk();

                CommonSdk.getInstance().setupTracker("appTracker",
                        false);

                OaidHelper.setOaid(appContext, oaid);
            }
        });

        // 设置AndroidID
        mBaseConfig.setAndroidid(Utils.getAndroidId());
        // The MD5 is added only for a non-empty Android ID.
        if (StringUtil.isNotEmpty(Utils.getAndroidId())) {
            mBaseConfig.setAndroididmd5(Md5Util.md5(Utils.getAndroidId()));
        }

    }

    /**
     * Copies each font that has both a name and a title from its raw resource into the cache
     * directory, under its font name. It then points FFmpegKit at the system fonts folder and that
     * cache directory. Null entries and entries missing a name or title are skipped. Any exception
     * ends the loop and is only logged, so fonts already copied stay but setFontDirectoryList is
     * not called.
     */
    public void registerFonts(Context context, List<SubtitleFont> fontList) {
        Logger2.debug("initRegisterFonts: from raw's ttf resource file");
        try {
            Map<String, String> map = new HashMap<>();
            for (int i = 0, n = fontList.size(); i < n; i++) {
                SubtitleFont subtitleFont = fontList.get(i);
                if (subtitleFont != null) {
                    Logger2.debug("initRegisterFonts: 准备添加字体:" + subtitleFont.toString());
                    if (!TextUtils.isEmpty(subtitleFont.getFontName()) && !TextUtils.isEmpty(subtitleFont.getFontTitle())) {

                        FileUtil.rawResourceToFile(context.getResources(), subtitleFont.getTtfRawId(), new File(context.getCacheDir(), subtitleFont.getFontName()));

                        map.put(subtitleFont.getFontName(), subtitleFont.getFontTitle());

                        Logger2.debug("initRegisterFonts: 已经添加字体:" + subtitleFont.toString());
                    }
                }
            }
            FFmpegKitConfig.setFontDirectoryList(context, Arrays.asList("/system/fonts", context.getCacheDir().getAbsolutePath()), Collections.emptyMap());
        } catch (Exception e) {
            Logger2.error("registerFonts: exception:" + e);
        }
    }


    /**
     * Returns the OAID held in CommonSdk's BaseConfig. It returns "-1" only when that lookup
     * throws, after logging the exception.
     */
    public String getOaid2() {
        String oaid2 = "-1";
        try {
            oaid2 = CommonSdk.getInstance().getBaseConfig().getOaid();
        } catch (Exception e) {
            Logger2.debug(e.getMessage());
        }
        return oaid2;
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            HookUtil.attachContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(base);
    }

    /**
     * Second-stage setup, in order: refresh header and footer defaults, Utils.UMInit, the
     * customer-service SDK, Hawk with MEDIUM encryption on SQLite storage, the HTTP repository,
     * then initBaseConfig. If CommonSdk then has no base config, or the check or the gravity
     * engine setup throws, restartApp is called.
     */
    public void initSdks() {
        Utils.setRefreshHeaderAndFooter();
        // Reads appContext, which stays null until onCreate has set it.
        Utils.UMInit(BaseApplication.appContext);

        Unicorn.init(this, "YOUR_QIYU_APP_KEY", buildUnicornOptions(), new GlideImageLoader(this));

        Hawk.init(this).setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM).setStorage(HawkBuilder.newSqliteStorage(this)).setLogLevel(LogLevel.NONE).build();

        initHttpCache();

        initBaseConfig();

        try {

            boolean isPresent = CommonSdk.getInstance().getBaseConfig() != null;
            if (!isPresent) {
                BaseApplication.getInstance().restartApp();
            }

            GravityEngineHelper.initGravityEngineSDK(this, false);

        } catch (Exception exception) {
            BaseApplication.getInstance().restartApp();
        }

    }

    /**
     * Stops lifecycle tracking and finishes every tracked activity along with its affinity. It
     * then starts SplashActivity in a new task, kills the current process and exits with status 1.
     * Any exception along the way is printed and the process keeps running.
     */
    public void restartApp() {
        try {
            // Unregistered first so the lifecycle callbacks stop updating activityStack and the
            // counters during shutdown.
            unregisterActivityLifecycleCallbacks(this);
            if (activityStack != null && activityStack.size() > 0) {
                for (Activity act :
                        activityStack) {
                    act.finishAffinity();
                    act.finish();
                }
            }
            activityStack.clear();
            Intent mStartActivity = new Intent(this, SplashActivity.class);
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public boolean hasStartedActivity() {
        return startedActivityCount > 0;
    }

    /**
     * Uses the same finishing loop as restartApp but keeps the callbacks and the process. Later
     * onActivityDestroyed calls find nothing to remove in the cleared stack and have no effect.
     */
    public void finishAllActivities() {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity act :
                    activityStack) {
                act.finishAffinity();
                act.finish();
            }
        }
        activityStack.clear();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the entry added in onActivityStarted, so the stack holds only activities not yet
        // destroyed.
        activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An activity is pushed only on its first start, so it appears once until
        // onActivityDestroyed removes that entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
        // Rises on every start, including restarts of an activity already in the stack, and
        // onActivityStopped lowers it again.
        startedActivityCount++;
        // Returning to the foreground cancels any pending background timer. BackgroundTimerTask
        // therefore fires only if the app stays in the background for the full delay.
        if (backgroundTimer != null) {
            backgroundTimer.cancel();
            backgroundTimer = null;
        }

        // Compared by simple class name, so SplashActivity clears currentActivity instead of
        // becoming it.
        if (!activity.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName()))
            currentActivity = activity;
        else
            currentActivity = null;

        // The reload happens once, on the first activity start after setPendingAdCheck(true).
        if (pendingAdCheck) {
            RemoteConfigManager.getInstance().reload();
            pendingAdCheck = false;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started activity stops, a timer runs BackgroundTimerTask after
        // getSplashAdRefreshTime() milliseconds. With one activity, stopping takes the count from
        // 1 to 0 and schedules the timer. Switching between two activities starts the new one
        // first (1 to 2) and then stops the old one (back to 1), so nothing is scheduled.
        startedActivityCount--;
        if (startedActivityCount == 0) {
            if (backgroundTimer == null)
                backgroundTimer = new Timer();
            backgroundTimer.schedule(new BackgroundTimerTask(), RemoteConfigManager.getInstance().getSplashAdRefreshTime());
            timerExpired = false;
        }
    }

    /**
     * Runs on the Timer's own thread and only sets timerExpired.
     */
    class BackgroundTimerTask extends TimerTask {
        @Override
        public void run() {
            timerExpired = true;
        }
    }

    /**
     * Does nothing beyond super.onCreate in the ProcessPhoenix restart process. Otherwise it sets
     * the instance, screen size and appContext, and initialises the database, toasts, dialogs and
     * logging. It then reads the channel, pre-initialises the analytics SDK, registers lifecycle
     * callbacks, configures AutoSize, registers subtitle fonts from DataManager's text list and
     * sets up the video player.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        boolean isProcessRestarted = ProcessPhoenix.isPhoenixProcess(this);
        if (isProcessRestarted) {
            return;
        }


        instance = this;

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Display pixel size captured once at creation; nothing here updates it later.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        BaseApplication.appContext = this;

        DBManager.init(this);
        com.hjq.toast.Toaster.init(this);
        com.hjq.toast.Toaster.setDebugMode(false);
        // DialogX dialogs (the video background dialog) attach to the activity in front, which
        // DialogX follows from here on.
        com.kongzue.dialogx.DialogX.init(this);

        Logger2.init(AppConstants.isDebug, "KLog");

        // Must be set before initBaseConfig passes AppConfig.channel to setDf.
        AppConfig.channel = Utils.getAppChannel();

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", Utils.getAppChannel());
        // Registered here so that activityStack and startedActivityCount see activities started
        // after this point.
        registerActivityLifecycleCallbacks(this);

        initAutoSize();

        List<SubtitleFont> fontList = new ArrayList<>();
        for (TextBean textBean : DataManager.getInstance().getTextList()) {
            // The same title is passed for both text arguments of SubtitleFont, next to the text
            // item's ttfId.
            fontList.add(new SubtitleFont(textBean.ttfId, textBean.title, textBean.title));
        }
        registerFonts(this, fontList);

        initVideoPlayer();


    }
}
