/*
 * checkAndInit acts once: it records the system density and scaled density, which convert also
 * fills if still zero, and reads the design width, left at zero when the meta-data or package is
 * missing, which disables adaptation. With dp and sp support on, convert sets density to screen
 * pixels over design dp and keeps the system's sp-to-dp ratio: 1080 px over 360 dp gives density
 * 3.0 and densityDpi 480.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which no registry here serves.
 * Screen adaptation by rewriting the display density so that the screen is as many dp wide (or
 * high) as the design says. checkAndInit registers activity callbacks that adapt each new
 * activity to the manifest meta-data design_width_in_dp, when that is given, between the
 * listener's onAdaptBefore and onAdaptAfter.
 */
public final class AutoSize {

    private static volatile boolean initialized;
    private static float systemDensity;
    private static float systemScaledDensity;
    private static int designWidthInDp;

    private AutoSize() {
    }

    public static boolean checkInit() {
        return initialized;
    }

    public static synchronized void checkAndInit(Application application) {
        if (initialized) {
            return;
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        systemDensity = metrics.density;
        systemScaledDensity = metrics.scaledDensity;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidthInDp = info.metaData.getInt("design_width_in_dp", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            designWidthInDp = 0;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
                if (listener != null) {
                    listener.onAdaptBefore(activity, activity);
                }
                if (designWidthInDp > 0) {
                    autoConvertDensity(activity, designWidthInDp, true);
                }
                if (listener != null) {
                    listener.onAdaptAfter(activity, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        initialized = true;
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        convert(activity.getResources(), sizeInDp, isBaseOnWidth);
        if (activity.getApplication() != null) {
            convert(activity.getApplication().getResources(), sizeInDp, isBaseOnWidth);
        }
    }

    static void convert(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (systemDensity == 0) {
            systemDensity = metrics.density;
            systemScaledDensity = metrics.scaledDensity;
        }
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        float density = units.isSupportDP() ? screenSize / sizeInDp : systemDensity;
        float scaledDensity = units.isSupportSP()
                ? density * (systemScaledDensity / systemDensity) : systemScaledDensity;
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        if (AutoSizeConfig.getInstance().isLog()) {
            Log.d("AutoSize", "density = " + density + " for " + sizeInDp + "dp");
        }
    }
}
