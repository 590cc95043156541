package com.mg.dspsc.upload;

/**
 * Hears how an upload of {@link UploadManager} goes.
 */
public interface OSSServiceListener {
    /**
     * On the main thread, once: success, the file's key in the store and the URL it is served at
     * (null on failure).
     */
    void onUploadFinish(boolean success, String key, String url);

    /** Share of the file sent so far, 0..1; on the upload's own thread. */
    default void onProgress(float progress) {
    }
}
