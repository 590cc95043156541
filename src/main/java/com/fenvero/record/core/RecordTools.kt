package com.fenvero.record.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 录制工具类，用于管理录制过程。
 */
object RecordTools {

    // 录制对象的引用，用于执行和管理录制操作
    private var recordingCommand: RecordPoxy? = null

    /**
     * 关闭录制会话。
     *
     * 此方法会停止当前的录制活动。
     */
    @JvmStatic
    fun close() {
        // This stops recording but keeps the proxy. stopRecording also closes it and discards it.
        recordingCommand?.stopRecording()
    }

    /**
     * 初始化录制活动。
     *
     * @param activity Fragment 的活动上下文，用于录制相关资源的初始化。
     * @param internalRecording 是否内部录制，默认为 false。
     * @return RecordTools 实例，用于链式调用。
     */
    @JvmStatic
    @JvmOverloads
    fun initActivity(activity: FragmentActivity?, internalRecording: Boolean = false): RecordTools {
        // 仅当 recordingCommand 为空时执行初始化
        if (recordingCommand == null) {
            // Only the first init creates the proxy. Later initActivity or initFragment calls are
            // ignored until stopRecording clears it.
            recordingCommand = RecordPoxy(activity, null, internalRecording)
        }
        return this
    }

    /**
     * 初始化录制 Fragment。
     *
     * @param fragment 录制操作所在的 Fragment。
     * @param internalRecording 是否内部录制，默认为 false。
     * @return RecordTools 实例，支持链式调用。
     */
    @JvmStatic
    @JvmOverloads
    fun initFragment(fragment: Fragment?, internalRecording: Boolean = false): RecordTools {
        if (recordingCommand == null) {
            recordingCommand = RecordPoxy(null, fragment, internalRecording)
        }
        return this
    }

    /**
     * 启动录制。
     *
     * 此方法将开始录制过程，使用提供的录制路径。
     *
     * @param recordPath 录制文件保存的路径。
     * @return 返回当前的 RecordTools 实例，以便进行链式调用。
     */
    fun startRecording(recordPath: String): RecordTools {
        // 使用安全调用操作符（?.）调用 recordingCommand 的 startRecording 方法
        recordingCommand?.startRecording(recordPath)
        // Without @JvmStatic, Java callers reach this through RecordTools.INSTANCE. Before init it
        // does nothing.
        return this
    }

    /**
     * 设置录制监听器。
     *
     * 允许用户设置一个自定义的 OnRecordListener，以便在录制过程中接收回调事件。
     *
     * @param recordListener 要设置的 OnRecordListener 实例。
     * @return 返回当前的 RecordTools 实例，以便进行链式调用。
     */
    fun setRecordListener(recordListener: OnRecordListener): RecordTools {
        // The listener is attached to the current proxy only, so it must be set again after
        // stopRecording and a new init.
        recordingCommand?.setOnRecordListener(recordListener)
        return this
    }

    /**
     * 停止录制操作。
     *
     * 该方法将停止当前的录制会话，并清理相关资源，以确保录制功能不再处于活动状态。
     */
    @JvmStatic
    fun stopRecording() {
        recordingCommand?.close()
        // Clearing the reference lets the next init build a fresh proxy.
        recordingCommand = null
    }

    /**
     * 检查当前是否正在录制。
     *
     * 返回录制状态，如果 recordingCommand 为 null，则返回 false；
     *
     * @return 如果当前正在录制则返回 true，否则返回 false。
     */
    @JvmStatic
    fun isRecording(): Boolean {
        // 使用安全调用和 Elvis 运算符
        return recordingCommand?.isRecording() ?: false
    }
}
