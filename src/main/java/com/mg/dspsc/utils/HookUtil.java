package com.mg.dspsc.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import logger.util.log.Logger2;

/**
 * Holds back the content providers the process would start with the application until the user
 * has agreed to the privacy terms: attachContext() (before the application is attached) takes the
 * provider list out of the framework's bind data, initProvider() (from initSdks, after consent)
 * installs it. Where the framework keeps no such list, both do nothing.
 */
public final class HookUtil {

    private static Object activityThread;
    private static List<?> pendingProviders;

    private HookUtil() {
    }

    public static void attachContext() throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Method current = threadClass.getDeclaredMethod("currentActivityThread");
        current.setAccessible(true);
        Object thread = current.invoke(null);
        if (thread == null) {
            return;
        }
        Field boundField = threadClass.getDeclaredField("mBoundApplication");
        boundField.setAccessible(true);
        Object bindData = boundField.get(thread);
        if (bindData == null) {
            return;
        }
        Field providersField = bindData.getClass().getDeclaredField("providers");
        providersField.setAccessible(true);
        Object providers = providersField.get(bindData);
        if (providers instanceof List && !((List<?>) providers).isEmpty()) {
            activityThread = thread;
            pendingProviders = (List<?>) providers;
            providersField.set(bindData, null);
        }
    }

    public static void initProvider(Context context) {
        if (activityThread == null || pendingProviders == null) {
            return;
        }
        try {
            Method install = activityThread.getClass().getDeclaredMethod("installContentProviders", Context.class, List.class);
            install.setAccessible(true);
            install.invoke(activityThread, context, pendingProviders);
        } catch (Exception e) {
            Logger2.error("initProvider: " + e);
        } finally {
            pendingProviders = null;
        }
    }
}
