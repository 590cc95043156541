/*
 * Runs one ffmpeg command line through FFmpegKit. Both execute forms run whatever setCommand last
 * stored, and both keep the returned session so that cancel can stop the latest run. The async
 * form turns the finished session's return code into the callback's success or failure call.
 * onProgress already has an empty body, and OnSimpleExecuteCallback empties the other two.
 */
package com.fenvero.record.cmd

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode

/**
 * 一条 ffmpeg 命令：setCommand 设置参数，execute 同步或异步执行。
 */
open class FFmpegCommand : SessionCommand {

    private var command: String = ""
    private var session: FFmpegSession? = null

    /**
     * 执行结果回调
     */
    interface OnExecuteCallback {
        fun onExecuteSuccess(executionId: Long)
        fun onExecuteFailure(executionId: Long, errorCode: Int)
        fun onProgress(executionId: Long, progress: Int) {}
    }

    /**
     * 空实现，按需覆盖
     */
    open class OnSimpleExecuteCallback : OnExecuteCallback {
        override fun onExecuteSuccess(executionId: Long) {}
        override fun onExecuteFailure(executionId: Long, errorCode: Int) {}
    }

    fun setCommand(command: String) {
        this.command = command
    }

    override fun execute(): FFmpegSession {
        val s = FFmpegKit.execute(command)
        session = s
        return s
    }

    /**
     * 异步执行，结束后按返回码回调成功或失败
     */
    fun execute(callback: OnExecuteCallback?): FFmpegSession {
        val s = FFmpegKit.executeAsync(command) { finished ->
            val returnCode = finished.returnCode
            if (ReturnCode.isSuccess(returnCode)) {
                callback?.onExecuteSuccess(finished.sessionId)
            } else {
                // A session that finished with no return code is reported with error code -1.
                callback?.onExecuteFailure(finished.sessionId, returnCode?.value ?: -1)
            }
        }
        session = s
        return s
    }

    override fun cancel() {
        // Does nothing before any execute, and only stops the most recently started session.
        session?.let { FFmpegKit.cancel(it.sessionId) }
    }

    override fun cancelSession(sessionId: Long) {
        FFmpegKit.cancel(sessionId)
    }
}
