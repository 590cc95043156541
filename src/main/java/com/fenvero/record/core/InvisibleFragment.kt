/*
 * Headless fragment that drives a recording service from the UI side. For the plain service,
 * startRecording binds it and queues the start intent until onServiceConnected. For internal
 * recording it first asks for screen-capture consent and builds the start intent in
 * onActivityResult. Start commands go out as foreground-service starts; stop and close go out as
 * plain starts, and only after a start was sent. Service events come in through dispatcher, which
 * reposts each one to the main thread for the current listener. isRecording, pendingStart and
 * pendingPath guard against double starts and against queued commands outliving a stop.
 */
package com.fenvero.record.core

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenvero.record.service.InternalRecordingService
import com.fenvero.record.service.RecordingService

/**
 * 无界面 Fragment：绑定并启动录音服务（麦克风或内录），把录音事件转回主线程交给监听者。
 */
class InvisibleFragment : Fragment() {

    companion object {
        private const val KEY_INTERNAL_RECORDING = "KEY_INTERNAL_RECORDING"
        /**
         * Used to pick the screen-capture answer out of onActivityResult; other request codes are
         * left alone.
         */
        private const val REQUEST_MEDIA_PROJECTION = 1025

        fun newInstance(args: Bundle): InvisibleFragment {
            val fragment = InvisibleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Volatile because onRecordDiscard clears it on whatever thread the service calls from, while
     * the UI thread reads it.
     */
    @Volatile
    var isRecording = false
        private set

    private var recordListener: OnRecordListener? = null
    private var pendingPath: String? = null
    /**
     * Start intent held until the binder arrives, so the service has the listener before recording
     * begins.
     */
    private var pendingStart: Intent? = null
    private var bound = false
    /**
     * Set by sendCommand; stopRecording and close send nothing while it is false.
     */
    private var serviceStarted = false
    private var recordingService: RecordingService? = null
    private var internalService: InternalRecordingService? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read again from the arguments on every use; with no arguments or no key, RecordingService is
     * used.
     */
    private val internalRecording: Boolean
        get() = arguments?.getBoolean(KEY_INTERNAL_RECORDING, false) ?: false

    /**
     * 服务线程回调的事件在主线程交给当前监听者
     */
    private val dispatcher = object : OnRecordListener {
        override fun onRecordComplete(audioAbsolutePath: String) {
            // Each post reads recordListener when it runs, so a listener swapped in meanwhile gets
            // the event.
            mainHandler.post { recordListener?.onRecordComplete(audioAbsolutePath) }
        }

        override fun onRecordFinish() {
            mainHandler.post { recordListener?.onRecordFinish() }
        }

        // Cleared at once, before the post, so a new startRecording is accepted as soon as the
        // discard is reported.
        override fun onRecordDiscard() {
            isRecording = false
            mainHandler.post { recordListener?.onRecordDiscard() }
        }

        override fun onRecordProgress(progress: Int) {
            mainHandler.post { recordListener?.onRecordProgress(progress) }
        }

        override fun onRecordCancel() {
            mainHandler.post { recordListener?.onRecordCancel() }
        }

        override fun onConvertSuccess(mp3Path: String) {
            mainHandler.post { recordListener?.onConvertSuccess(mp3Path) }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The binder's type tells which service connected; its listener is attached before any
            // queued start is sent.
            if (service is RecordingService.RecordingBinder) {
                recordingService = service.getRecordingService().apply { setOnRecordListener(dispatcher) }
            } else if (service is InternalRecordingService.RecordingBinder) {
                internalService = service.recordingService.apply { setOnRecordListener(dispatcher) }
            }
            // 监听已交给服务，再发开始命令
            val start = pendingStart
            pendingStart = null
            if (start != null) sendCommand(start)
        }

        // bound is cleared so that the next start binds again.
        override fun onServiceDisconnected(name: ComponentName?) {
            recordingService = null
            internalService = null
            bound = false
        }
    }

    fun setOnRecordListener(recordListener: OnRecordListener) {
        this.recordListener = recordListener
    }

    /**
     * 开始录音：麦克风模式先绑定服务再开始；内录模式先申请屏幕捕获授权
     */
    fun startRecording(recordPath: String) {
        // A second call while recording, or while consent or binding is still pending, is ignored.
        if (isRecording) return
        isRecording = true
        if (internalRecording) {
            pendingPath = recordPath
            // The path waits in pendingPath for the consent result. The fragment must be attached,
            // since requireContext throws otherwise.
            val manager = requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION)
        } else if (bound && recordingService != null) {
            sendCommand(RecordingService.getStartIntent(requireContext(), recordPath))
        } else {
            // If a bind is already in progress, bindRecordingService returns at once and the
            // queued intent goes out on connection.
            pendingStart = RecordingService.getStartIntent(requireContext(), recordPath)
            bindRecordingService()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_MEDIA_PROJECTION) return
        val path = pendingPath
        pendingPath = null
        // A refusal, missing data, or a path already cleared by stop or close ends the attempt and
        // reports onRecordCancel.
        if (resultCode != Activity.RESULT_OK || data == null || path == null) {
            isRecording = false
            recordListener?.onRecordCancel()
            return
        }
        // The consent result code and data are passed inside the start intent together with the
        // path.
        val start = InternalRecordingService.getStartIntent(requireContext(), resultCode, data, path)
        // Same choice as in startRecording: send now if connected, else queue the intent and bind.
        if (bound && internalService != null) {
            sendCommand(start)
        } else {
            pendingStart = start
            bindRecordingService()
        }
    }

    /**
     * 结束录音并保存（转换为 mp3）
     */
    fun stopRecording() {
        if (!isRecording) return
        isRecording = false
        // Clearing both keeps a start that is still waiting for consent or a binder from going out
        // later.
        pendingPath = null
        pendingStart = null
        if (!serviceStarted) return
        val context = context ?: return
        // The service is already in the foreground, so a plain start delivers the command.
        context.startService(if (internalRecording) InternalRecordingService.getStopIntent(context)
                             else RecordingService.getStopIntent(context))
    }

    /**
     * 关闭录音服务，未保存的录音丢弃
     */
    fun close() {
        // Unlike stopRecording, this runs even when not recording, and it unbinds before sending
        // the close command. Resetting serviceStarted means a second close sends nothing.
        isRecording = false
        pendingPath = null
        pendingStart = null
        unbindRecordingService()
        val context = context ?: return
        if (!serviceStarted) return
        serviceStarted = false
        if (internalRecording) {
            context.startService(InternalRecordingService.getCloseIntent(context))
        } else {
            context.startService(RecordingService.getCloseIntent(context))
        }
    }

    override fun onDestroy() {
        // Only unbinds; no stop or close command is sent from here.
        unbindRecordingService()
        super.onDestroy()
    }

    private fun bindRecordingService() {
        if (bound) return
        // Binds through the application context, and unbindRecordingService unbinds through the
        // same one.
        val context = requireContext().applicationContext
        val intent = if (internalRecording) InternalRecordingService.getBinderIntent(context)
                     else RecordingService.getBinderIntent(context)
        // Records whether bindService accepted the request, not whether the connection has arrived
        // yet.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindRecordingService() {
        if (!bound) return
        bound = false
        recordingService = null
        internalService = null
        context?.applicationContext?.unbindService(connection)
    }

    private fun sendCommand(intent: Intent) {
        // Marked before the call so that stop and close know a command went out. ContextCompat
        // uses startForegroundService from API 26 and startService below that.
        serviceStarted = true
        ContextCompat.startForegroundService(requireContext(), intent)
    }
}
