package com.fenvero.record.cmd

import com.arthenica.ffmpegkit.FFmpegSession

/**
 * A command run as an FFmpegSession, cancellable entirely or by session ID.
 */
interface SessionCommand {

    /**
     * 执行命令
     */
    fun execute(): FFmpegSession

    /**
     * 取消命令
     */
    fun cancel()

    /**
     * 按会话 ID 取消命令
     *
     * @param sessionId 会话 ID
     */
    fun cancelSession(sessionId: Long)

}
