package com.mg.dspsc.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mg.dspsc.AppConstants;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.mine.PreLoginActivity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.api.ApiHost;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.callback.StateListener;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.network.bean.TextBean;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: device and channel values, SDK set-up, storage folders, the login, VIP centre,
 * customer-service and permission screens, tip dialogs, the free-use gates of the tools, text and
 * number formatting, and view measures.
 * <p>
 * Free use: a non-member may start tools and writing requests DAILY_FREE_TIMES times a day (the
 * day's count is SP "TOOLS_RESTRICT", which MainActivity resets each day), remove watermarks and
 * extract copy from links DAILY_FREE_TIMES times a day each (SP "RemoveWatermark" and
 * "RemoveCopyExtraction", counted by their screens); writing also needs trial points left
 * (QuotaManager). Members are not limited.
 */
public final class Utils {

    public static final int DAILY_FREE_TIMES = 5;

    private static final String KEY_TOOLS_RESTRICT = "TOOLS_RESTRICT";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static long lastClickTime;

    private Utils() {
    }

    // ---------------------------------------------------------------- device, channel, SDKs

    public static String getAndroidId() {
        String id = Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Android ID, or when the device gives none a random id made once and kept.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        String random = (String) SPUtils.get("random_device_id", "");
        if (TextUtils.isEmpty(random)) {
            random = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put("random_device_id", random);
        }
        return random;
    }

    /**
     * The distribution channel: the application's "UMENG_CHANNEL" meta-data, else the build's
     * manufacturer channel (AppConstants.manufacturer).
     */
    public static String getAppChannel() {
        try {
            Context context = BaseApplication.appContext;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConstants.manufacturer;
    }

    public static String getVersionName() {
        return AppConstants.versionName;
    }

    /**
     * Starts Umeng analytics for good (preInit ran in BaseApplication.onCreate).
     */
    public static void UMInit(Context context) {
        UMConfigure.init(context, UMENG_APP_KEY, getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * The pull-to-refresh header and footer every SmartRefreshLayout gets.
     */
    public static void setRefreshHeaderAndFooter() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * Puts the signed-in user's token where every request's basic headers read it (SP
     * "access_token"); empty when nobody is signed in.
     */
    public static void initAccessToken() {
        String token = UserManager.currentToken;
        SPUtils.put("access_token", token == null ? "" : token);
    }

    public static boolean isHasNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- storage

    /**
     * The app's internal working folders (no permission needed).
     */
    public static void createCacheDirectory() {
        CommonConfig.getCacheTempPath();
        CommonConfig.getCacheTempImagePath();
        CommonConfig.getCacheTempTtsPath();
        CommonConfig.getCacheTempVideoPath();
        CommonConfig.getCachePath();
        CommonConfig.getFontPath();
        CommonConfig.getFilesRecordPath();
        CommonConfig.getFilesAudioMixPath();
        FileUtil.createDir(CommonConfig.getConfPath2());
        FileUtil.createDir(CommonConfig.getImagePath());
        FileUtil.createDir(CommonConfig.getWorksCachePath());
    }

    /**
     * The folders on shared storage (needs the storage permission).
     */
    public static void createDirectory() {
        CommonConfig.initRootPath();
        FileUtil.createDir(CommonConfig.getConfPath());
        FileUtil.createDir(CommonConfig.getMusicPath());
        FileUtil.createDir(CommonConfig.getSamplesPath());
        FileUtil.createDir(CommonConfig.getVoiceDataPath());
        FileUtil.createDir(CommonConfig.getSignPath());
        CommonConfig.getTmpPath();
        CommonConfig.getWorksPath();
    }

    /**
     * Looks for a second storage and makes sure the storage root exists.
     */
    public static void initSDCard() {
        CommonConfig.initRootPath(false);
    }

    /**
     * Writes the bitmap as PNG (for a .png path) or JPEG; recycles it afterwards when asked.
     */
    public static boolean saveBitmapFile2(Bitmap bitmap, String path, boolean recycle) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * {width, height} of a video as shown, turned for a rotation of 90 or 270; {0, 0} when it
     * can't be read.
     */
    public static int[] getVideoWidthHeight(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new java.util.HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                return new int[]{height, width};
            }
            return new int[]{width, height};
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- screens

    public static void goLogin(Context context) {
        PreLoginActivity.start(context);
    }

    /**
     * Opens the VIP centre on a tab: 0 membership, 1 fuel pack.
     */
    public static void goVipCenter(Context context, int tab) {
        Intent intent = new Intent(context, VipCenterActivity2.class);
        intent.putExtra("key", tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the online customer service; the type selects the service group.
     */
    public static void goService(int type, Context context) {
        ConsultSource source = new ConsultSource("", "在线客服", "");
        source.groupId = type;
        Unicorn.openServiceActivity(context, "在线客服", source);
    }

    /**
     * Explains why the permissions are needed (one reason per permission), then asks for them: the
     * all-files access of Android 11 and later in the system settings, the others with the
     * system's permission request.
     */
    public static void goPermission(Context context, List<String> reasons, List<String> permissions) {
        Activity activity = hostActivity(context);
        if (activity == null || permissions == null || permissions.isEmpty()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (reasons != null) {
            for (String reason : reasons) {
                if (message.length() > 0) {
                    message.append('\n');
                }
                message.append(reason);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message.toString())
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", (dialog, which) -> requestPermissions(activity, permissions))
                .show();
    }

    private static void requestPermissions(Activity activity, List<String> permissions) {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                runtime.add(permission);
            }
        }
        if (!runtime.isEmpty()) {
            activity.requestPermissions(runtime.toArray(new String[0]), 1000);
        }
    }

    /**
     * The screen to show a dialog on: the context itself, the fragment's screen, or the screen in
     * front of the app.
     */
    private static Activity hostActivity(Object owner) {
        if (owner instanceof Activity) {
            return (Activity) owner;
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        return BaseApplication.currentActivity;
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * A two-button tip; the listener gets 0 for the left button and 1 for the right one.
     */
    public static void showTip(Context context, String message, String left, String right, ItemClickListener listener) {
        showTipBgBlue(context, null, message, left, right, listener);
    }

    public static void showTipBgBlue(Context context, String title, String message, String left, String right,
                                     ItemClickListener listener) {
        Activity activity = hostActivity(context);
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(left, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(0);
                })
                .setPositiveButton(right, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(1);
                });
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Confirms the payment channel (1 WeChat, 2 Alipay); the listener gets 1 on confirm, 0 on
     * cancel.
     */
    public static void showPayTip(Context context, int channelType, ItemClickListener listener) {
        String channel = channelType == 1 ? "微信" : "支付宝";
        showTip(context, "即将使用" + channel + "支付，是否继续？", "取消", "确认支付", listener);
    }

    /**
     * Shows the text that will be turned into a storyboard: "开始生成" calls onShow, "AI写文案"
     * calls onDismiss.
     */
    public static void showInputTextTip(Context context, String tag, String content, SheetCallback callback) {
        Activity activity = hostActivity(context);
        if (activity == null) {
            return;
        }
        logger.util.log.Logger2.debug(tag + " showInputTextTip: " + content.length());
        new AlertDialog.Builder(activity)
                .setTitle("确认文案")
                .setMessage(content)
                .setNegativeButton("AI写文案", (dialog, which) -> callback.onDismiss())
                .setPositiveButton("开始生成", (dialog, which) -> callback.onShow())
                .show();
    }

    /**
     * Asks to use a permission the app needs: agreeing calls onOpen; refusing stores true under
     * refuseKey and calls cancel.
     */
    public static void showRequestPermission(Context context, String message, String refuseKey, SheetCallback callback) {
        Activity activity = hostActivity(context);
        if (activity == null) {
            callback.cancel();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("拒绝", (dialog, which) -> {
                    SPUtils.put(refuseKey, true);
                    callback.cancel();
                })
                .setPositiveButton("同意", (dialog, which) -> callback.onOpen())
                .show();
    }

    public static void showRequestCameraPermission(Context context, SheetCallback callback) {
        showRequestPermission(context, "相机权限用于拍摄照片,以便上传和制作作品!拒绝权限我们将不会使用相机。", "refuse_camera", callback);
    }

    // ---------------------------------------------------------------- free-use gates

    private static boolean isMember() {
        return VipManager.getInstance().isVip();
    }

    private static int todayCount(String key) {
        return (int) SPUtils.get(key, 0);
    }

    private static void showLimitTip(Context context, String message) {
        showTip(context, message, "取消", "开通会员", position -> {
            if (position == 1) {
                Context target = hostActivity(context);
                goVipCenter(target != null ? target : BaseApplication.appContext, 0);
            }
        });
    }

    /**
     * Opens a tool: members always, others while today's free uses last (onOpen); otherwise a tip
     * leads to the VIP centre and cancel is called.
     */
    public static void userTools(Context context, SheetCallback callback) {
        if (isMember() || todayCount(KEY_TOOLS_RESTRICT) < DAILY_FREE_TIMES) {
            callback.onOpen();
            return;
        }
        showLimitTip(context, BaseApplication.appContext.getString(R.string.today_trial_procedure));
        callback.cancel();
    }

    public static void userTools(Context context, Runnable action) {
        userTools(context, new SheetCallback() {
            @Override
            public void onOpen() {
                action.run();
            }
        });
    }

    /**
     * Counts one use of a tool for today.
     */
    public static void toolUsedSuccessfully() {
        if (!isMember()) {
            SPUtils.put(KEY_TOOLS_RESTRICT, todayCount(KEY_TOOLS_RESTRICT) + 1);
        }
    }

    /**
     * -1 when nobody is signed in, 2 when a non-member has used today's free uses, else 0.
     */
    public static int toolUsedLimit(Context context) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return -1;
        }
        if (!isMember() && todayCount(KEY_TOOLS_RESTRICT) >= DAILY_FREE_TIMES) {
            return 2;
        }
        return 0;
    }

    /**
     * The trial check of a writing request: members go on (onSuccess); others need trial points
     * left (else state 5) and a free use left today (else state 3). onSuccess gets the points left.
     */
    public static void writeRequestHelp(int type, StateListener listener) {
        int count = QuotaManager.getInstance().getCount();
        if (isMember()) {
            listener.onSuccess(count);
        } else if (count <= 0) {
            listener.onStateChanged(5);
        } else if (todayCount(KEY_TOOLS_RESTRICT) >= DAILY_FREE_TIMES) {
            listener.onStateChanged(3);
        } else {
            listener.onSuccess(count);
        }
    }

    /**
     * True (and a tip to the VIP centre) when a non-member has used today's free watermark
     * removals.
     */
    public static boolean limitToRemoveWatermark(BaseActivity2 owner) {
        if (isMember() || todayCount("RemoveWatermark") < DAILY_FREE_TIMES) {
            return false;
        }
        showLimitTip(hostActivity(owner), "今日免费去水印次数已用完，开通会员可无限使用");
        return true;
    }

    /**
     * True (and a tip to the VIP centre) when a non-member has used today's free copy
     * extractions.
     */
    public static boolean limitToRemoveCopyExtraction(BaseActivity2 owner) {
        if (isMember() || todayCount("RemoveCopyExtraction") < DAILY_FREE_TIMES) {
            return false;
        }
        showLimitTip(hostActivity(owner), "今日免费提取文案次数已用完，开通会员可无限使用");
        return true;
    }

    /**
     * True when the same click comes again within the given milliseconds.
     */
    public static boolean isFastDoubleClick(long intervalMs) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }

    // ---------------------------------------------------------------- links

    public static String getPricacyUrl() {
        return ApiHost.getBaseUrl() + "/h5/privacy.html";
    }

    public static String getUserStatementUrl() {
        return ApiHost.getBaseUrl() + "/h5/user_agreement.html";
    }

    // ---------------------------------------------------------------- text and numbers

    /**
     * Marks every occurrence of the words in red and puts the text into the view.
     */
    public static void illegalMessageCode(List<String> words, TextView view, String text) {
        if (text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (words != null) {
            for (String word : words) {
                if (TextUtils.isEmpty(word)) {
                    continue;
                }
                int index = text.indexOf(word);
                while (index >= 0) {
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = text.indexOf(word, index + word.length());
                }
            }
        }
        view.setText(spannable);
        if (view instanceof EditText) {
            ((EditText) view).setSelection(text.length());
        }
    }

    public static boolean doesNotContainChinese(String text) {
        return text == null || !Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    /**
     * Keeps what speech synthesis can read (Chinese, letters, digits, spaces, the pause markers
     * "[n秒]" and plain punctuation) and joins repeated commas.
     */
    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        String kept = text.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9\\s\\[\\],.?%+\\-=$]", "");
        return kept.replaceAll(",{2,}", ",");
    }

    /**
     * Finds the pause markers "[n秒]" (group 1 = the seconds) in the text.
     */
    public static Matcher getTimesNumber(String text) {
        return Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]").matcher(text);
    }

    /**
     * A number given as text in a DecimalFormat pattern: ("#.##", "12.50") gives "12.5".
     */
    public static String setFormat(String pattern, String number) {
        return new DecimalFormat(pattern).format(Double.parseDouble(number));
    }

    /**
     * a / b rounded half up to the given decimals.
     */
    public static float div(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- views and measures

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(BaseApplication.appContext, dp);
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BaseApplication.appContext.getResources().getDisplayMetrics());
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether the text field can still scroll up or down, so its parent should leave it the
     * touch.
     */
    public static boolean canVerticalScroll(EditText editText) {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        int scrollRange = layout.getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    private static Drawable sizedDrawable(Context context, int resId, int widthDp, int heightDp) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        int width = widthDp > 0 ? dip2px(context, widthDp) : drawable.getIntrinsicWidth();
        int height = heightDp > 0 ? dip2px(context, heightDp) : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Puts a drawable on one side of the text; a size of -1 keeps the drawable's own.
     */
    public static void setLeftDrawable(Context context, TextView view, int resId, int widthDp, int heightDp) {
        view.setCompoundDrawables(sizedDrawable(context, resId, widthDp, heightDp), null, null, null);
    }

    public static void setTopDrawable(Context context, TextView view, int resId, int widthDp, int heightDp) {
        view.setCompoundDrawables(null, sizedDrawable(context, resId, widthDp, heightDp), null, null);
    }

    public static void setBottomDrawable(Context context, TextView view, int resId, int widthDp, int heightDp) {
        view.setCompoundDrawables(null, null, null, sizedDrawable(context, resId, widthDp, heightDp));
    }

    /**
     * Draws the screen under a transparent status bar.
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * A transparent status bar with the root layout moved down by its height.
     */
    public static void setStatusBar(Activity activity, View rootLayout) {
        if (activity == null) {
            return;
        }
        setStatusBarFullTransparent(activity);
        if (rootLayout != null) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
            rootLayout.setPadding(rootLayout.getPaddingLeft(), statusBarHeight, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
        }
    }

    /**
     * Cuts the text into pages that fit width x height in the measuring view once it carries the
     * page style of bean (size, letter and line spacing, font, paddings in dp); callback.onList
     * gets the pages.
     */
    public static void splitTextForTextViews2(int width, int height, TextView measureView, String text, TextBean bean,
                                              SheetCallback callback) {
        Context context = measureView.getContext();
        if (bean != null) {
            if (bean.fontSize > 0) {
                measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(bean.fontSize));
            }
            if (bean.fontInterval != -1) {
                measureView.setLetterSpacing(bean.fontInterval / 50f);
            }
            if (bean.lineInterval != -1) {
                measureView.setLineSpacing(bean.lineInterval, 1);
            }
            if (!TextUtils.isEmpty(bean.fontPath) && FileUtil.isExist(bean.fontPath)) {
                measureView.setTypeface(android.graphics.Typeface.createFromFile(bean.fontPath));
            }
            measureView.setPadding(dip2px(context, bean.left), dip2px(context, bean.top), dip2px(context, bean.right), 0);
        }
        int textWidth = Math.max(1, width - measureView.getPaddingLeft() - measureView.getPaddingRight());
        int textHeight = Math.max(1, height - measureView.getPaddingTop() - measureView.getPaddingBottom());
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), measureView.getPaint(), textWidth)
                .setLineSpacing(measureView.getLineSpacingExtra(), measureView.getLineSpacingMultiplier())
                .build();
        List<String> pages = new ArrayList<>();
        int pageStartLine = 0;
        int lineCount = layout.getLineCount();
        while (pageStartLine < lineCount) {
            int pageTop = layout.getLineTop(pageStartLine);
            int line = pageStartLine;
            while (line < lineCount && layout.getLineBottom(line) - pageTop <= textHeight) {
                line++;
            }
            if (line == pageStartLine) {
                line++;
            }
            String page = text.substring(layout.getLineStart(pageStartLine), layout.getLineEnd(line - 1));
            pages.add(page);
            pageStartLine = line;
        }
        callback.onList(pages);
    }
}
