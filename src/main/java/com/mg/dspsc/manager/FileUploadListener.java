package com.mg.dspsc.manager;

/**
 * The callbacks of {@link FileUploader} and {@link DownloadHelper}.
 */
public interface FileUploadListener {

    /** An upload has finished well. */
    interface FileUploadCallback {
        void onSuccess();
    }

    /**
     * A download has ended, on the main thread. Success is told in three forms, each handing on to
     * the next by default, so a listener overrides the one it needs.
     */
    interface DownloadCallback {
        void onError(String error);

        default void onSuccess(String url, String localPath) {
            onDownloadSuccess(url, localPath);
        }

        default void onDownloadSuccess(String url, String localPath) {
            onSuccess();
        }

        default void onSuccess() {
        }
    }
}
