/*
 * Mixes a video's own sound with a recording through VideoCutter.mixAudio and hands the result to
 * the listener. Whatever thread VideoCutter calls back on, both outcomes are posted through one
 * shared main-looper Handler, so the listener runs on the main thread. The output name is fixed,
 * so mixes into the same outDir write to the same path.
 */
package com.mg.dspsc.utils;

import android.os.Handler;
import android.os.Looper;

import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

import java.io.File;

/**
 * 视频原音与录音混音：原音按 videoVolume、录音按 audioVolume 混合，输出到 outDir 下的 mp4。
 */
public class VideoAudioMixTools {

    private static final String MIX_FILE_NAME = "audio_mix.mp4";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnVideoAudioMixListener {
        void onSuccess(int id, String tag, String outputPath);

        void onFailed(String msg);
    }

    /**
     * @param videoPath   模板视频
     * @param audioPath   录音
     * @param videoVolume 原音音量 0~1
     * @param audioVolume 配音音量 0~1
     * @param outDir      输出目录
     */
    public static void audioMix(String videoPath, String audioPath, float videoVolume, float audioVolume,
                                String outDir, OnVideoAudioMixListener listener) {
        File dir = new File(outDir);
        if (!dir.exists()) {
            // Creates the whole missing path, parents included.
            dir.mkdirs();
        }
        String outPath = new File(dir, MIX_FILE_NAME).getAbsolutePath();
        VideoCutter.mixAudio(videoPath, audioPath, videoVolume, audioVolume, outPath, new AudioExtractCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                if (listener != null) {
                    // The listener's id is VideoCutter's success code and its tag is the input
                    // videoPath, so a caller running several mixes can tell which source finished.
                    mainHandler.post(() -> listener.onSuccess(code, videoPath, outPath));
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.error("混音失败:" + code + " " + msg);
                if (listener != null) {
                    // Only the message reaches the listener; the code goes to the log above.
                    mainHandler.post(() -> listener.onFailed(msg));
                }
            }
        });
    }
}
