/*
 * Turns a URL string into a URL and hands the download to DownloadUtil. Invalid-address errors and
 * successes are posted to the main thread through one shared Handler, and progress is dropped.
 */
package com.mg.dspsc.manager;

import android.os.Handler;
import android.os.Looper;

import com.mg.dspsc.utils.DownloadUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a URL into dir/name with {@link DownloadUtil}, telling the outcome on the main thread.
 */
public final class DownloadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static DownloadHelper instance;

    private DownloadHelper() {
    }

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void download(String url, String dir, String name, FileUploadListener.DownloadCallback callback) {
        URL address;
        try {
            // A null or malformed url is reported through MAIN and returns before DownloadUtil is
            // called, so nothing is downloaded.
            address = new URL(url);
        } catch (MalformedURLException | NullPointerException e) {
            MAIN.post(() -> callback.onError("下载地址无效: " + url));
            return;
        }
        DownloadUtil.get().download(address, dir, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // The callback gets the url string it was given and the saved file's absolute
                // path.
                MAIN.post(() -> callback.onSuccess(url, file.getAbsolutePath()));
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // A failure reaches the callback on whichever thread DownloadUtil reports it on,
                // without going through MAIN.
                callback.onError(e.getMessage());
            }
        });
    }
}
