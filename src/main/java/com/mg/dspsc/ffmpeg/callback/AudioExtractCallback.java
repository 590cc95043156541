package com.mg.dspsc.ffmpeg.callback;

/**
 * The outcome of one {@link com.mg.dspsc.ffmpeg.VideoCutter} job, heard on the main thread:
 * onSuccess(0, output path) or onError(ffmpeg's return code, or -1, message).
 */
public interface AudioExtractCallback {

    default void onError(int code, String msg) {
    }

    void onSuccess(int code, String msg);
}
