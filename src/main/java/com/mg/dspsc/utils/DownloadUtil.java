/*
 * Fetches a URL with the shared ApiClient and streams the body into dir/name.part. Progress is
 * reported each time the whole percentage changes. Once the body is fully read, the part file is
 * renamed over dir/name. An invalid request URL, a network error, a non-2xx status, a folder error
 * or a write error deletes the part file (when one was being written) and posts the exception to
 * the main thread.
 */
package com.mg.dspsc.utils;

import android.os.Handler;
import android.os.Looper;

import com.mg.dspsc.api.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file (GET over the request layer's client). The file is written under a
 * temporary name and renamed when complete, so a failed download leaves no partial file.
 */
public final class DownloadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static DownloadUtil instance;

    private DownloadUtil() {
    }

    /**
     * Lazily created under the class lock; the downloader keeps no per-download state.
     */
    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * onDownloading (percent) and onDownloadSuccess come on the download's thread,
     * onDownloadFailed on the main thread.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /** Saves url as dir/name; dir is made when missing. */
    public void download(URL url, String dir, String name, OnDownloadListener listener) {
        Request request;
        try {
            // OkHttp rejects URLs whose scheme is not http or https with IllegalArgumentException;
            // the failure is posted like a network error instead of being thrown at the caller.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> listener.onDownloadFailed(e));
            return;
        }
        ApiClient.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onDownloadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(dir, name);
                File part = new File(dir, name + ".part");
                // The try-with-resources closes the response body on every path, including the
                // thrown HTTP error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    File folder = new File(dir);
                    if (!folder.isDirectory() && !folder.mkdirs()) {
                        throw new IOException("cannot make " + dir);
                    }
                    // contentLength is -1 when the server sends no length; percent then stays 0,
                    // so onDownloading is called once with 0.
                    long total = body.contentLength();
                    long done = 0;
                    int percent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Multiplied before dividing, in long arithmetic: 1,000,000 of
                            // 2,000,000 bytes gives 50. Calls happen only when the value changes,
                            // so there are at most 101.
                            int now = total > 0 ? (int) (done * 100 / total) : 0;
                            if (now != percent) {
                                percent = now;
                                listener.onDownloading(now);
                            }
                        }
                    }
                    // && binds tighter than ||: this fails when an existing target cannot be
                    // deleted, or when the rename fails. Deleting first matters because
                    // File.renameTo does not reliably replace an existing file.
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    listener.onDownloadSuccess(target);
                } catch (IOException e) {
                    // The partial file is removed for any IOException, including a read that
                    // breaks midway.
                    part.delete();
                    MAIN.post(() -> listener.onDownloadFailed(e));
                }
            }
        });
    }
}
