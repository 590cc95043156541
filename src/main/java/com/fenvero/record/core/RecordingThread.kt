/*
 * Copies raw audio from an AudioRecord into a file on its own thread and, unless the recording is
 * discarded, converts that file to MP3 through PcmConvertCommand. run starts the recorder and
 * reads buffers into the file until a read fails or quit is set. It then reports discard or
 * finish, stops and releases the recorder, and starts conversion. Other threads steer the loop
 * through volatile flags: doPause makes it block on a Condition, doResume and quit wake it, and
 * close marks the output for deletion. The lock behind that Condition is in the companion object,
 * so all instances share it.
 */
package com.fenvero.record.core

import android.media.AudioRecord
import com.fenvero.record.cmd.FFmpegCommand
import com.fenvero.record.cmd.PcmConvertCommand
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 录音线程：复制PCM数据,转换音频格式
 *
 */
class RecordingThread (
    private var audioRecord: AudioRecord?,  // 录音对象
    private val outputPath: String,  //输出文件地址
    private val bufferSize: Int = 1024 //缓存区大小
    ) : Thread() {

    private var recordListener: OnRecordListener? = null //录音事件监听对象
    /**
     * Built from the shared lock, so await and signal must run while waitLock is held, as doWait
     * and doResume do.
     */
    private val pauseCondition: Condition = waitLock.newCondition() //要确认锁定线程对应的condition,不能使用Object对象的wait();

    @Volatile
    private var isClose = false // 是否关闭回收
    @Volatile
    private var quit = false // 是否结束录制
    @Volatile
    private var isPause = false // 录音暂停
    @Volatile
    private var isRunning = true

    companion object {
            private val waitLock = ReentrantLock()//锁
    }

    /**
     * 线程释放方法：程销毁时需要释放所有资源
     */
    fun close() {
        // quit clears isClose, so it has to run before isClose is set here; the reverse order
        // would turn a discard into a normal finish.
        quit()
        isClose = true
    }

    /*
     * 启动
     */
    override fun run() {
        super.run()
        val fos = FileOutputStream(outputPath)
        val readData = ByteArray(bufferSize)
        try {
            startRecord()
        } catch (e: Exception) {
            fos.close()
            throw e
        }
        // startRecord sets audioRecord to null when the recorder was not initialized; the stream
        // is then closed and run ends without any callback.
        if (audioRecord == null) fos.close()
        audioRecord?.run {
            //循环读取
            fos.use {
                while (true) {
                    val readLen: Int = read(readData, 0, bufferSize)
                    // quit is checked only after read returns, so a read that is in progress still
                    // completes before the loop ends; a negative count from read also ends it.
                    if (readLen < 0 || quit) {
                        break
                    }
                    // A paused thread blocks here while holding the buffer it just read, and
                    // writes that buffer once doResume or quit wakes it.
                    doWait() //暂停和继续
                    fos.write(readData, 0, readLen) //文件写入
                }
            }
            if (isClose) { //废弃防止文件
                val file: File = File(outputPath)
                if (file.exists()) {
                    file.delete()
                }
                recordListener?.onRecordDiscard()
            } else {
                // onRecordFinish fires before the recorder is stopped and before MP3 conversion
                // starts.
                recordListener?.onRecordFinish()
            }

            //停止录制
            stopRecord()
            //释放资源
            releaseRecord()
            // PCM 格式转换为 mp3 格式
            if (!isClose) {
                val pcmAudioCommand: PcmConvertCommand = PcmConvertCommand().apply {
                    this.setConvertPath(outputPath)
                }
                // Takes the text after the last dot of the file name, e.g. "/sdcard/a.pcm" gives
                // "pcm" and then "/sdcard/a.mp3".
                val hasExt = outputPath.lastIndexOf(".") > outputPath.lastIndexOf(File.separatorChar)
                var extension = if (hasExt) outputPath.substring(outputPath.lastIndexOf(".")+1) else ""
                // Without an extension the empty suffix removes nothing, so "/sdcard/a" becomes
                // "/sdcard/a.mp3".
                val mp3OutputPath:String = outputPath.removeSuffix(extension) + if (hasExt) "mp3" else ".mp3"
                //转码PCM为MP3
                pcmAudioCommand.convertMp3(mp3OutputPath, object : FFmpegCommand.OnExecuteCallback {
                        override fun onProgress(executionId: Long, progress: Int) {
                            recordListener?.onRecordProgress(progress);
                        }
                        override fun onExecuteFailure(executionId: Long, errorCode: Int) {
                            recordListener?.onRecordCancel()
                        }
                        override fun onExecuteSuccess(executionId: Long) {
                            recordListener?.onConvertSuccess(mp3OutputPath)
                        }
                    })
            }
        }
    }

    //结束录制
    fun quit() {
        quit = true
        isClose = false
        isRunning = false
        doResume()
    }

    /**
     * 录音暂停
     */
    fun doPause() {
        isPause = true
    }

    /**
     * 恢复录音
     */
    fun doResume() {
        // The flag is cleared before the signal, so the woken thread's next doWait sees false and
        // does not block again.
        if (isPause) {
            isPause = false
            waitLock.withLock {  // 加锁
                pauseCondition.signal() //继续唤醒录音线程
            }
        }
    }

    /*
     * 等待方法
     */
    private fun doWait() {
        var doWait: Boolean = false
        waitLock.withLock {
                doWait = isPause
                if(doWait) pauseCondition.await()
        }
    }

    /*
     * 录制结束触发监听
     */
    fun setOnRecordListener(recordListener: OnRecordListener) {
        this.recordListener = recordListener
    }

    //开始录制
    private fun startRecord() {
        audioRecord?.run {
            if (state != AudioRecord.STATE_INITIALIZED) {
                //如果对象未被初始化，则释放
                release()
                audioRecord = null
                return
            }
            startRecording()
        }
    }

    //停止
    private fun stopRecord() {
        if (audioRecord != null) {
            audioRecord?.stop()
        }
    }

    //释放资源
    private fun releaseRecord() {
        audioRecord?.release()
        audioRecord = null
    }

}
