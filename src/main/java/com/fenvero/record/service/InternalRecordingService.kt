/*
 * Records audio into a timestamped .pcm file from a foreground service. On Android 10 and later it
 * captures media and game playback through a MediaProjection; on older releases it uses the
 * microphone. Callers build intents with the companion helpers: a start intent carries the
 * projection result code, its data intent and an output directory, while stop and close intents
 * end the session. onStartCommand obtains the projection, prepareRecord builds the AudioRecord,
 * and a RecordingThread is given that record, the file path and the buffer size, then started.
 * releaseRecording tears down the thread, the projection and the posted notifications.
 */
package com.fenvero.record.service

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.fenvero.record.R
import com.fenvero.record.core.OnRecordListener
import com.fenvero.record.core.RecordingThread
import java.io.File

/**
 * 内录模式下录音服务
 * 启动录音，关闭录音，录音线程终止录音
 */
class InternalRecordingService : Service() {
    // 内录采用44100采样率，双声道，16bit采样
    companion object {
        /**
         * getStartIntent writes these extra keys and onStartCommand reads them back, with both
         * sides using the same constants.
         */
        private const val EXTRA_DATA = "DATA"
        private const val EXTRA_RECORD_PATH = "EXTRA_RECORD_PATH"
        private const val EXTRA_RESULT_CODE = "RESULT_CODE"
        private const val BUFFER_ELEMENTS_2REC = 1024
        private const val BYTES_PER_SAMPLE = 2
        private const val CHANNEL_MASK = AudioFormat.CHANNEL_IN_STEREO
        /**
         * Not used: the buffer is sized for SAMPLE_RATE, the rate recording runs at.
         */
        private const val MIN_SAMPLE_RATE = 16000
        /**
         * The AudioFormat, the getMinBufferSize query and the pre-Q AudioRecord constructor all
         * use this one rate, so the buffer size always matches the rate actually recorded.
         */
        private const val SAMPLE_RATE = 44100
        private const val MIN_BUFFER_BYTES = 2048
        private const val ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT
        /**
         * onStartCommand matches intent actions against these strings; any other action, or a null
         * intent, does nothing.
         */
        private val ACTION_UNKNOWN = "COMMAND_UNKNOWN"
        private val ACTION_START = "COMMAND_START_RECORDING_SERVICE"
        private val ACTION_STOP = "COMMAND_STOP_RECORDING_SERVICE"
        private val ACTION_CLOSE = "COMMAND_CLOSE_RECORDING_SERVICE"

        /**
         * Ends the current recording but leaves the service running, so a later start intent can
         * begin a new session.
         */
        fun getStopIntent(context: Context?): Intent {
            val intent = Intent(context, InternalRecordingService::class.java)
            intent.action = ACTION_STOP
            return intent
        }

        /**
         * Stops the service itself; onDestroy then tears the recording down through
         * terminateRecording.
         */
        fun getCloseIntent(context: Context?): Intent {
            val intent = Intent(context, InternalRecordingService::class.java)
            intent.action = ACTION_CLOSE
            return intent
        }

        /**
         * resultCode and data reach MediaProjectionManager.getMediaProjection, which expects the
         * outcome of a screen-capture consent request, and recordPath is the directory that
         * receives the new file.
         */
        fun getStartIntent(
            context: Context?,
            resultCode: Int,
            data: Intent,
            recordPath: String
        ): Intent {
            val intent = Intent(context, InternalRecordingService::class.java)
            intent.action = ACTION_START
            intent.putExtra(EXTRA_DATA, data)
            intent.putExtra(EXTRA_RECORD_PATH, recordPath)
            intent.putExtra(EXTRA_RESULT_CODE, resultCode)
            return intent
        }

        /**
         * This intent carries no action, so it is meant for bindService; if it were passed to
         * startService, onStartCommand would ignore it.
         */
        fun getBinderIntent(context: Context?): Intent {
            return Intent(context, InternalRecordingService::class.java)
        }
    }

    private var recordingThread: RecordingThread? = null
    private var projectionManager: MediaProjectionManager? = null
    /**
     * Non-null from a start command until release, and onStartCommand uses it as the guard against
     * starting a second session.
     */
    private var mediaProjection: MediaProjection? = null
    private var notificationManager: NotificationManager? = null
    private var recordListener: OnRecordListener? = null
    private val recordingBinder: RecordingBinder =
        RecordingBinder()

    /**
     * The channel and the notification builder both use this ID, so the notification lands in the
     * channel registered in onCreate.
     */
    private fun createChannelID() = "Capturing System Audio"

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(): NotificationChannel {
        return NotificationChannel(
            createChannelID(),
            InternalRecordingService::class.java.simpleName,
            NotificationManager.IMPORTANCE_HIGH
        )
    }

    /**
     * Returns null when there is no projection or the playback-capture class cannot be loaded; the
     * caller hands that null on to RecordingThread unchanged. Callers must hold RECORD_AUDIO,
     * since the lint check is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private fun prepareRecord(projection: MediaProjection?, bufferSizeInBytes: Int): AudioRecord? {
        return if (projection != null) {
            val audioFormat: AudioFormat = AudioFormat.Builder()
                .setEncoding(ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(CHANNEL_MASK)
                .build()
            // Below Q the projection only gates whether a record is built, and the microphone is
            // the source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 捕获媒体与游戏类的音频播放
                val playbackCaptureConfig = try {
                    AudioPlaybackCaptureConfiguration.Builder(projection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .build()
                } catch (e: NoClassDefFoundError) {
                    // This returns from prepareRecord itself, not just from the try expression.
                    return null
                }
                AudioRecord.Builder()
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(bufferSizeInBytes)
                    .setAudioPlaybackCaptureConfig(playbackCaptureConfig)
                    .build()
            } else {
                AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE, CHANNEL_MASK, ENCODING_PCM_16BIT, bufferSizeInBytes
                )
            }
        } else {
            null
        }
    }

    /**
     * startForeground and notify both use this ID, so the posted notification and the foreground
     * one are the same entry.
     */
    private fun createNotificationID() = 1024

    /**
     * Posts the notification immediately as well as returning it for startForeground.
     */
    private fun createNotification(): Notification {
        val builder = NotificationCompat.Builder(this, createChannelID())
        builder.setOngoing(true)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle(InternalRecordingService::class.java.simpleName)
        builder.setContentText("录音中")
        builder.setPriority(NotificationCompat.PRIORITY_LOW)
        builder.setOnlyAlertOnce(true)
        val notification = builder.build()
        notificationManager?.notify(createNotificationID(), notification)
        return notification
    }

    private fun terminateRecording() {
        releaseRecording(true)
    }

    private fun stopRecording() {
        releaseRecording(false)
    }

    /**
     * isClose picks close() for service teardown and quit() for a user stop. Every reference is
     * nulled afterwards, so a repeated call finds nothing to stop and only cancels notifications.
     */
    private fun releaseRecording(isClose: Boolean) {
        if (isClose) {
            recordingThread?.close()
        } else {
            recordingThread?.quit()
        }
        recordingThread = null
        mediaProjection?.stop()
        mediaProjection = null
        notificationManager?.cancelAll()
    }

    /**
     * 录制回调接口
     */
    fun setOnRecordListener(recordListener: OnRecordListener) {
        // Only threads created by later start commands receive this listener; a thread that is
        // already running is not updated.
        this.recordListener = recordListener
    }

    override fun onBind(intent: Intent?): IBinder {
        return recordingBinder
    }

    /**
     * Gives clients bound in the same process a direct reference to the service, for example to
     * call setOnRecordListener before sending a start intent.
     */
    inner class RecordingBinder : Binder() {
        val recordingService: InternalRecordingService
            get() = this@InternalRecordingService
    }

    override fun onCreate() {
        super.onCreate()
        projectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.apply {
                createNotificationChannel(createChannel())
            }
        }
        // The service enters the foreground as soon as it is created, before any start command is
        // handled.
        startForeground(createNotificationID(), createNotification())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the close path, so a recording still running when the service dies is shut down
        // through RecordingThread.close().
        terminateRecording()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            when (intent.action) {
                // A start intent is ignored while a projection is held, so stopping first is
                // required before recording again.
                ACTION_START -> if (mediaProjection == null && projectionManager != null) {
                    // A missing path becomes empty and the branch below is skipped, so no
                    // projection or thread is created.
                    val recordPath = intent.getStringExtra(EXTRA_RECORD_PATH) ?: ""
                    val data: Intent? = intent.getParcelableExtra(EXTRA_DATA)
                    if (recordPath.isNotEmpty()) {
                        // For example, a directory of /sdcard/rec at 1700000000000 ms gives
                        // /sdcard/rec/record_1700000000000.pcm.
                        val path = File(recordPath, "record_${System.currentTimeMillis()}.pcm")
                        // getMinBufferSize returns a negative error code on failure, so the
                        // 2048-byte floor also covers that case. It is sized for the recording
                        // rate and then doubled. For example, 1280 becomes 2560, which beats 2048, while an
                        // error of -2 becomes -4, which falls back to 2048.
                        val bufferSize = Math.max(
                            AudioRecord.getMinBufferSize(
                                SAMPLE_RATE,
                                CHANNEL_MASK,
                                ENCODING_PCM_16BIT
                            ) * 2, MIN_BUFFER_BYTES
                        )
                        // The RESULT_CODE extra is passed on (RESULT_OK when absent). When the
                        // DATA extra is missing, the start intent itself is handed over as the
                        // projection data.
                        mediaProjection = projectionManager?.getMediaProjection(
                            intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_OK), data ?: intent)
                        val audioRecord = prepareRecord(mediaProjection, bufferSize)
                        recordingThread =
                            RecordingThread(audioRecord, path.absolutePath, bufferSize).apply {
                                recordListener?.let { setOnRecordListener(it) }
                                start()
                            }
                    }
                }
                // stopRecording clears mediaProjection, which re-enables the start branch.
                ACTION_STOP -> {
                    stopRecording()
                }
                ACTION_CLOSE -> {
                    stopSelf()
                }
            }
        }
        // If the system kills the service, it is not recreated and no intent is redelivered.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }
}
