/*
 * Handles the outcome of a video cut that CutTask started, acting on the VideoCutNextActivity it
 * holds. On failure it closes the progress dialog and shows a toast. On success it sends the cut
 * file's path and the crop geometry to VideoBackdropAddActivity, then closes the cutting screen.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.content.Intent;

import logger.util.log.Logger2;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;

class CutResultListener implements AudioExtractCallback {
    final CutTask cutTask;

    CutResultListener(CutTask cutTask) {
        this.cutTask = cutTask;
    }

    @Override
    public void onError(int code, String message) {
        // Closes the dialog that CutTask.onOpen opened before reporting the failure.
        cutTask.activity.dismissDialog();
        cutTask.activity.showToast("裁剪失败");
    }

    @Override
    public void onSuccess(int code, String data) {
        // 裁剪成功
        if (!cutTask.activity.isFinishing() && cutTask.activity.getBinding() != null) {
            cutTask.activity.dismissDialog();
            cutTask.activity.showToast("裁剪成功");
            // 传递数据到 VideoBackdropAddActivity
            Intent intent = new Intent(cutTask.activity, VideoBackdropAddActivity.class);
            Media media = cutTask.activity.selectedMedia.copy();//复制一个新的副本

            // 更新媒体路径（裁剪后的数据路径）
            media.path = data;
            intent.putExtra("key", media);
            // startX and startY are in video pixels and are only logged here; the array below
            // carries the crop box in view pixels.
            float x = cutTask.startX;
            float y = cutTask.startY;
            Logger2.debug("x = " + x + ";y" + y);
            // 裁剪框位置、播放器尺寸、裁剪尺寸和原始视频尺寸
            float[] playRegionAndLayoutParams = new float[]{
                    cutTask.cutArr[0] + 0.5f, // X 坐标
                    cutTask.cutArr[1] + 0.5f, // Y 坐标
                    cutTask.activity.playerLayoutParams.width, // 播放器宽度
                    cutTask.activity.playerLayoutParams.height, // 播放器高度
                    cutTask.cutWidth + 0.5f, // 裁剪宽度
                    cutTask.cutHeight + 0.5f, // 裁剪高度
                    cutTask.activity.videoWidth, // 原始视频宽度
                    cutTask.activity.videoHeight // 原始视频高度
            };
            // The receiver reads these eight values by position, so their order has to stay as
            // built above.
            intent.putExtra("key2", playRegionAndLayoutParams);

            // 启动 VideoBackdropAddActivity
            cutTask.activity.startActivity(intent);

            // 结束当前页面
            cutTask.activity.finish();
        }
    }
}
