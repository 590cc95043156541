package com.mg.dspsc.manager;

import android.content.Context;

import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.CommonSetting;

import java.util.UUID;

/**
 * Uploads of the account screens (feedback files and pictures, backgrounds) through
 * {@link UploadManager}; the listener gets the served URL.
 */
public final class FileUploader {
    private static FileUploader instance;

    private FileUploader() {
    }

    public static synchronized FileUploader getInstance(Context context) {
        if (instance == null) {
            instance = new FileUploader();
        }
        return instance;
    }

    /** Uploads path as feedback/name. */
    public void uploadFile(Context context, String path, String name, ResponseListener listener) {
        UploadManager.getInstance().upload(path, name, "feedback", (success, key, url) -> answer(success, url, listener));
    }

    /** Uploads a feedback picture; its URL is kept as the feedback URL (CommonSetting). */
    public void uploadImage(Context context, String path, String ext, FileUploadListener.FileUploadCallback callback) {
        UploadManager.getInstance().upload(path, "feedback", UUID.randomUUID().toString(), ext, null, (success, key, url) -> {
            if (success) {
                CommonSetting.instance().setFeedBackUrl(url);
                callback.onSuccess();
            }
        });
    }

    /** Uploads path under the name key, keeping its extension. */
    public void upload(Context context, String path, String key, ResponseListener listener) {
        UploadManager.getInstance().upload(path, key, "upload", (success, k, url) -> answer(success, url, listener));
    }

    private static void answer(boolean success, String url, ResponseListener listener) {
        if (success) {
            listener.onSuccess(url);
        } else {
            listener.onFailed("上传失败");
        }
    }
}
