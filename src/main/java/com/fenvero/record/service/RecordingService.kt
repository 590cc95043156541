/*
 * Runs microphone capture as a foreground service driven by intent actions, and writes each
 * session to a new .pcm file in a directory the caller gives. onCreate sets up the notification
 * channel on Android O and later, then moves the service to the foreground before any command
 * arrives. onStartCommand handles the start, stop and close actions built by the companion's
 * intent factories. Start builds an AudioRecord and hands it to a RecordingThread, while stop and
 * close both go through terminateRecording and clear the thread reference. One notification
 * builder is kept and re-posted under a fixed ID, so status updates replace the same notification.
 */
package com.fenvero.record.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.fenvero.record.R
import com.fenvero.record.core.OnRecordListener
import com.fenvero.record.core.RecordingThread
import java.io.File
import kotlin.math.max

class RecordingService : Service() {

    private val recordingBinder = RecordingBinder()
    /**
     * This is attached only when a start command creates a new RecordingThread, so a listener set
     * later does not reach a thread that is already running.
     */
    private var recordListener: OnRecordListener? = null

    /**
     * Only one thread is referenced at a time: a new start quits the previous one first, and stop
     * or close set this back to null.
     */
    private var recordingThread: RecordingThread? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Kept so updateNotify can change just the text and rebuild, rather than create a new
     * notification each time.
     */
    private var currentBuilder: NotificationCompat.Builder? = null

    inner class RecordingBinder : Binder() {
        fun getRecordingService(): RecordingService {
            return this@RecordingService
        }
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager

        if(notificationManager != null){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val notChannel = createNotificationChannel()
                // On O and later the channel must exist before startForeground below, because the
                // builder posts to this channel ID.
                notificationManager!!.createNotificationChannel(notChannel)
            }
        }
        // This runs in onCreate, so the service is in the foreground as soon as it exists, before
        // the first command is handled.
        startForeground(createNotificationID(), createNotification())
    }

    override fun onDestroy() {
        super.onDestroy()
        closeRecording()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // stopSelf leads to onDestroy, which calls closeRecording to cancel the notifications
            // and close the thread.
            ACTION_CLOSE_RECORDING -> stopSelf()
            ACTION_STOP_RECORDING -> stopRecording()
            ACTION_START_RECORDING -> {
                // A missing intent or extra gives an empty path, and the start action then does
                // nothing.
                val recordingPath: String = intent?.getStringExtra(EXTRA_RECORD_PATH) ?: ""
                if (recordingPath.isNotEmpty()) {
                    // The millisecond timestamp gives each session its own file name within the
                    // directory.
                    val fileName = "record_${System.currentTimeMillis()}.pcm"
                    val filePath = File(recordingPath, fileName)
                    // Buffer is the minimum size at the recording rate doubled, but never under
                    // 2048 bytes. If the minimum is 1280, the buffer is 2560; if it is 800, it is 2048.
                    val bufferSize = max(AudioRecord.getMinBufferSize(
                        SAMPLE_RATE_HZ,
                        RECORDER_CHANNEL_MASK, RECORDER_ENCODING) * BYTES_PER_ELEMENT, DEFAULT_BUFFER_SIZE)

                    // Ends any session still running so two threads never record at once; the
                    // reference is replaced just below.
                    recordingThread?.quit()
                    val audioRecord = prepareRecord(bufferSize)
                    //记录线程
                    recordingThread = RecordingThread(audioRecord, filePath.absolutePath, bufferSize)

                    if (recordingThread != null) {
                        val listener = recordListener
                        if (listener != null) {
                            recordingThread?.setOnRecordListener(listener)
                        }

                        recordingThread?.start()
                        updateNotify("录音中")
                    }
                }
            }
            ACTION_UNKNOWN -> {}
        }

        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY
    }

    private fun closeRecording() {
        terminateRecording(true)
    }

    private fun stopRecording() {
        terminateRecording(false)
    }

    /**
     * Stores the builder for later updates, posts the notification under the fixed ID, and returns
     * the same notification for startForeground.
     */
    private fun createNotification(): Notification? {
        currentBuilder = NotificationCompat.Builder(this, createChannelID())
        currentBuilder?.apply {
            setOngoing(true)
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("录音服务")
            setContentText("录音中")
            setPriority(NotificationCompat.PRIORITY_LOW)
            setOnlyAlertOnce(true)
        }
        val notification = currentBuilder?.build()
        notificationManager?.notify(createNotificationID(), notification)
        return notification
    }

    private fun updateNotify(content:String) {
        currentBuilder?.apply {
            setContentText(content)
            val notification = build()
            notificationManager?.notify(createNotificationID(), notification)
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private fun createNotificationChannel(): NotificationChannel {
        return NotificationChannel(
            createChannelID(),
            RecordingService::class.java.simpleName,
            NotificationManager.IMPORTANCE_HIGH)
    }

    /**
     * The RECORD_AUDIO permission check is suppressed here, so the permission must already be
     * granted before a start command is sent.
     */
    @SuppressLint("MissingPermission")
    private fun prepareRecord(bufferSize: Int): AudioRecord {
        return AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE_HZ,
            RECORDER_CHANNEL_MASK,
            RECORDER_ENCODING,
            bufferSize)
    }

    /**
     * Close cancels all of this app's notifications and calls close on the thread, while stop
     * keeps the notification with new text and calls quit. Both drop the reference, so a later
     * stop or close only touches the notification.
     */
    private fun terminateRecording(isClose: Boolean) {
        if (isClose) {
            notificationManager?.cancelAll()
            recordingThread?.close()
        } else {
            updateNotify("停止录音")
            recordingThread?.quit()
        }
        recordingThread = null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    fun setOnRecordListener(recordListener: OnRecordListener) {
        this.recordListener = recordListener
    }

    override fun onBind(intent: Intent?): IBinder {
        return recordingBinder
    }

    /**
     * The channel and the builder both use this ID, so they must stay equal; the name users see is
     * the class's simple name instead.
     */
    private fun createChannelID(): String {
        return "Capturing System Audio"
    }

    private fun createNotificationID(): Int {
        return NOTIFICATION_ID
    }

    companion object {
        private const val NOTIFICATION_ID = 1024
        private const val BYTES_PER_ELEMENT = 2 // 2 bytes in 16bit format
        private const val DEFAULT_BUFFER_SIZE = 2048
        private const val RECORDER_ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val MIN_SAMPLE_RATE = 16_000
        private const val SAMPLE_RATE_HZ = 44100
        private const val RECORDER_CHANNEL_MASK = AudioFormat.CHANNEL_IN_STEREO

        private const val ACTION_START_RECORDING = "COMMAND_START_RECORDING_SERVICE"
        private const val ACTION_STOP_RECORDING = "COMMAND_STOP_RECORDING_SERVICE"
        private const val ACTION_CLOSE_RECORDING = "COMMAND_CLOSE_RECORDING_SERVICE"
        private const val ACTION_UNKNOWN = "COMMAND_UNKNOWN"

        private const val EXTRA_RECORD_PATH = "EXTRA_RECORD_PATH"

        /**
         * These factories build explicit intents that carry the private action strings, so callers
         * never use the constants directly.
         */
        fun getStopIntent(context: Context?) = Intent(context, RecordingService::class.java).apply {
            action = ACTION_STOP_RECORDING
        }

        fun getCloseIntent(context: Context?) = Intent(context, RecordingService::class.java).apply {
            action = ACTION_CLOSE_RECORDING
        }

        fun getStartIntent(context: Context?, recordPath: String) = Intent(context, RecordingService::class.java).apply {
                action = ACTION_START_RECORDING
                putExtra(EXTRA_RECORD_PATH, recordPath)
            }

        /**
         * No action is set, which suits bindService; sent through startService, the action is null
         * and the when matches no branch.
         */
        fun getBinderIntent(context: Context?) = Intent(context, RecordingService::class.java)
    }
}
