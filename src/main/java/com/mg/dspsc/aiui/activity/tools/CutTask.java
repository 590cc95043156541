/*
 * Holds one crop request computed by VideoCutNextActivity. When onOpen is called, it starts the
 * FFmpeg cut and routes the result to CutResultListener.
 */
package com.mg.dspsc.aiui.activity.tools;

import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.ffmpeg.VideoCutter;
import com.mg.dspsc.utils.CommonConfig;

class CutTask implements SheetCallback {
    final VideoCutNextActivity activity;
    /**
     * outWidth, outHeight, startX and startY are in source-video pixels and drive the cut itself.
     */
    final float outWidth;
    final float outHeight;
    final float startX;
    final float startY;
    /**
     * cutArr, cutWidth and cutHeight stay in crop-view pixels and are only passed on to the next
     * screen through CutResultListener.
     */
    final float[] cutArr;
    final float cutWidth;
    final float cutHeight;

    CutTask(VideoCutNextActivity activity, float outWidth, float outHeight, float startX, float startY, float[] cutArr, float cutWidth, float cutHeight) {
        this.activity = activity;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.startX = startX;
        this.startY = startY;
        this.cutArr = cutArr;
        this.cutWidth = cutWidth;
        this.cutHeight = cutHeight;
    }

    @Override
    public void onOpen() {
        // The dialog stays up until CutResultListener dismisses it on success or failure; the
        // helper that cutVideo returns is stored on the activity.
        activity.showDialog("正在裁剪中...");
        String imageBackgroundVideoCutFilePath = CommonConfig.getCacheTempImageBackgroundVideoCutFilePath();//输出文件路径
        // 调用 VideoCutter 进行裁剪
        activity.ffmpegHelper = VideoCutter.cutVideo(
                activity.selectedMedia.path, // 输入路径
                outWidth, // 输出宽度
                outHeight, // 输出高度
                startX, // 起始 X 坐标
                startY, // 起始 Y 坐标
                imageBackgroundVideoCutFilePath, // 输出路径
                new CutResultListener(this) // 回调监听器
        );
    }
}
