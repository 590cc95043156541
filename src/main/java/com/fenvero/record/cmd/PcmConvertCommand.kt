/*
 * Converts a raw PCM file to the target path by running FFmpeg, and reports the result through an
 * optional callback. Call setConvertPath before convertMp3. If no path was set or the file is
 * missing, failure is reported as -1, -1 and nothing runs. On success, the source file is deleted
 * before the caller is notified.
 */
package com.fenvero.record.cmd

import java.io.File
import java.nio.ByteOrder

class PcmConvertCommand : FFmpegCommand() {
    private var inputPath: String? = null

    companion object {
        /**
         * The input is read as signed 16-bit little-endian samples at 44100 Hz, two channels; the
         * first %s is the input path and the second is the target.
         */
        private const val CONVERT_CMD = "-f s16le -ar 44100 -ac 2 -i %s %s"
    }

    private fun isLittleEndian(): Boolean {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN
    }


    fun convertMp3(targetPath: String, executeCallback: OnExecuteCallback?) {
        val path = inputPath
        if (path == null) {
            if (executeCallback != null) executeCallback.onExecuteFailure(-1, -1)
            return
        }
        val inputFile = File(path)
        if (!inputFile.exists()) {
            if (executeCallback != null) executeCallback.onExecuteFailure(-1, -1)
            return
        }

        val command = java.lang.String.format(CONVERT_CMD, path, targetPath)
        setCommand(command)
        execute(object : OnSimpleExecuteCallback() {
            override fun onExecuteFailure(executionId: Long, errorCode: Int) {
                super.onExecuteFailure(executionId, errorCode)
                // The caller gets -1, -1, not the real execution ID and error code.
                executeCallback?.onExecuteFailure(-1, -1)
            }

            override fun onExecuteSuccess(executionId: Long) {
                super.onExecuteSuccess(executionId)
                // 转换成功后删除源 PCM 文件
                inputFile.delete()
                executeCallback?.onExecuteSuccess(executionId)
            }
        })
    }

    fun setConvertPath(inputPath: String) {
        this.inputPath = inputPath
    }

}
