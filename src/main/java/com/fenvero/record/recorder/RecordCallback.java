package com.fenvero.record.recorder;

/**
 * 录音完成回调：录音结束并转换完成后，返回录音文件的绝对路径。
 */
public interface RecordCallback {

    /**
     * @param audioAbsolutePath 录音文件（mp3）的绝对路径
     */
    void onRecordComplete(String audioAbsolutePath);
}
