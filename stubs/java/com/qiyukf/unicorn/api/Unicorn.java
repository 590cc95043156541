package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Qiyu (NetEase) customer-service SDK entry point (com.qiyukf.unicorn.api), an SDK
 * no registry here serves. init keeps the options and the image loader; there is no chat service
 * behind it, so opening the service screen only tells the user so.
 */
public final class Unicorn {

    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static boolean initialized;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        initialized = appKey != null;
        return initialized;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, title + "暂不可用", Toast.LENGTH_SHORT).show();
    }

    public static boolean isInit() {
        return initialized;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static UnicornImageLoader getImageLoader() {
        return imageLoader;
    }
}
