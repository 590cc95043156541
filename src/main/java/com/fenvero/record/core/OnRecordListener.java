package com.fenvero.record.core;

import com.fenvero.record.recorder.RecordCallback;

/**
 * 录音事件监听：关闭回收、录制完成、录制进度、录制错误、转换完成。
 * 调用方只需实现 onRecordComplete，转换成 mp3 成功后回调该路径。
 */
public interface OnRecordListener extends RecordCallback {

    /**
     * 录制结束（PCM 已写完，开始转换前）
     */
    default void onRecordFinish() {
    }

    /**
     * 录制被关闭，PCM 文件已删除
     */
    default void onRecordDiscard() {
    }

    /**
     * 转换进度
     */
    default void onRecordProgress(int progress) {
    }

    /**
     * 转换失败
     */
    default void onRecordCancel() {
    }

    /**
     * PCM 转换为 mp3 成功
     */
    default void onConvertSuccess(String mp3Path) {
        onRecordComplete(mp3Path);
    }
}
