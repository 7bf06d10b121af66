/*
 * Plays one audio stream at a time with MediaPlayer, as a service that is both started by intents
 * carrying a request code and bound for direct access. onStartCommand routes play, stop and pause
 * requests. A play request either resumes the current player when the same URL arrives again or
 * builds a new player in playSong, which prepares asynchronously and starts playback and the
 * foreground notification only once preparation is done. The stop, completion and error paths
 * clear audioUrl, remove the notification and send ACTION_AUDIO_STOPPED as a local broadcast.
 * Losing audio focus pauses playback, and the notification's close button sends a "STOP_SONG"
 * intent back to this service.
 */
package com.talredex.Mirivex.Radio.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talredex.Mirivex.R

import kotlin.annotation.AnnotationRetention

import timber.log.Timber

class MusicService : Service() {


    /**
     * Created in onCreate and replaced by playSong for each new URL, so it must not be used before
     * onCreate runs.
     */
    private lateinit var mp: MediaPlayer
    private var notificationManager: NotificationManager? = null
    /**
     * The same id is passed to startForeground and cancel, so each new notification replaces the
     * previous one and stopping removes it.
     */
    private val notificationId = 49382


    private val TAG = "MusicService"

    /**
     * An empty value means nothing is loaded; a play request compares its URL with this value to
     * choose between resuming and restarting.
     */
    private var audioUrl = ""
    private var content = "PodCast"
    /**
     * Set from KEY_POS with a default of -1 and readable from outside; the stop paths do not reset
     * it.
     */
    var itemPos = -1
        private set
    private val binder = MusicBinder()

    lateinit var instanceName: String


    /**
     * Lets a bound client get the service instance itself and call members such as isPlaying or
     * itemPos.
     */
    inner class MusicBinder : Binder() {
        fun getService(): MusicService {
            return this@MusicService
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Request


    override fun onBind(intent: Intent): IBinder {

        return binder
    }

    override fun onCreate() {
        super.onCreate()
        mp = MediaPlayer()

    }

    override fun onDestroy() {
        super.onDestroy()
        abandonFocus()

        mp.release()

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent != null) {
            // The default of 0 matches no branch, so an intent without a request extra does
            // nothing, unless its action is "STOP_SONG", as sent by the notification button.
            var request = intent.getIntExtra(KEY_REQUEST, 0)
            if (intent.action == "STOP_SONG") request = STOP_SONG
            when (request) {
                PLAY_SONG -> {

                    val url = intent.getStringExtra(KEY_AUDIO_URL)
                    // Play intents must carry KEY_CONTENT; the !! throws if it is absent.
                    content = intent.getStringExtra(KEY_CONTENT)!!
                    Timber.i("request play  url:" + audioUrl)

                    if (TextUtils.isEmpty(url)) return super.onStartCommand(intent, flags, startId)

                    // For example, if the same URL is paused at 12000 ms, currentPosition is above
                    // 0, so playback resumes where it stopped. At position 0, or if the call
                    // throws, the code falls through and restarts the stream from scratch.
                    if (url == audioUrl) {
                        try {
                            if (mp.currentPosition > 0) {
                                mp.start()
                                generateNotification()
                                return super.onStartCommand(intent, flags, startId)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    audioUrl = url!!

                    itemPos = intent.getIntExtra(KEY_POS, -1)
                    playSong()
                }
                STOP_SONG -> {
                    Timber.i("request stop")
                    if (isPlaying()) mp.release()
                    abandonFocus()
                    audioUrl = ""
                    stopForeground(true)
                    manager?.cancel(notificationId)
                    // A local broadcast, so only receivers inside this app learn that playback
                    // ended.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_AUDIO_STOPPED))
                }
                PAUSE_SONG -> {
                    Timber.i("request pause")
                    pauseSong()
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns false instead of throwing when the player is in a state where isPlaying is not
     * allowed.
     */
    fun isPlaying(): Boolean {
        try {
            return mp.isPlaying
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Keeps the player and its position, so a later play request with the same URL can resume.
     * Only the foreground notification is dropped.
     */
    private fun pauseSong() {
        if (isPlaying())
            mp.pause()

        stopForeground(true)
        manager?.cancel(notificationId)

    }

    private fun playSong() {
        try {
            // The old player may already be released; any exception is ignored because a new
            // player replaces it anyway.
            mp.release()
        } catch (ignore: Exception) {
        }
        mp = MediaPlayer()
        mp.setDataSource(audioUrl)
        // Playback cannot begin until the prepared listener below runs, and that listener also
        // posts the notification.
        mp.prepareAsync()
        mp.setOnPreparedListener { it ->
            try {
                it.start()
                generateNotification()
            } catch (e: Exception) {
            }
        }
        mp.setOnBufferingUpdateListener { _, _ ->
        }
        // Repeats the stop cleanup, so listeners see the same broadcast when a track ends as when
        // the user stops it.
        mp.setOnCompletionListener { it ->
            abandonFocus()
            if (isPlaying())
                it.release()
            audioUrl = ""
            stopForeground(true)
            manager?.cancel(notificationId)
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_AUDIO_STOPPED))
        }

        mp.setOnErrorListener { it, _, _ ->
            Timber.e("Unable to play song please try again!")
            if (isPlaying())
                it.release()
            audioUrl = ""
            stopForeground(true)
            manager?.cancel(notificationId)
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_AUDIO_STOPPED))
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener as well.
            false
        }

        val am = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Uses the legacy stream-based focus request; the result is not checked, so playback
        // continues even if focus is refused.
        am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    private fun abandonFocus() {
        val am = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.abandonAudioFocus(mOnAudioFocusChangeListener)
    }


    /**
     * Permanent and transient focus loss both pause playback; regaining focus only logs and does
     * not resume.
     */
    val mOnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> Log.i(TAG, "AUDIOFOCUS_GAIN")
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT")
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> Log.i(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK")
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                try {
                    Log.e(TAG, "AUDIOFOCUS_LOSS")
                    pauseSong()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.e(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> Log.e(TAG, "AUDIOFOCUS_REQUEST_FAILED")
            else -> {
            }
        }
    }


    private fun generateNotification() {

        val notificationLayout = RemoteViews(packageName, R.layout.remote_view_layout)

        notificationLayout.setTextViewText(R.id.tv_audio_title, content)
        notificationLayout.setImageViewResource(R.id.iv_icon, R.drawable.icon)

        // FLAG_CANCEL_CURRENT replaces the pending intent made for the previous notification;
        // request code 1 identifies it.
        val btnPendingIntent = PendingIntent.getService(this, 1, Intent(this, MusicService::class.java).apply { action = "STOP_SONG" }, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        notificationLayout.setOnClickPendingIntent(R.id.iv_close, btnPendingIntent)

        val musicPlayerChannel = "music_player"
        val musicBuilder = NotificationCompat.Builder(this, musicPlayerChannel)
                .setSmallIcon(R.drawable.icon)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle()).setCustomContentView(notificationLayout).setShowWhen(false)

        // On Android O and later a notification needs an existing channel, so the channel is
        // created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) addNotificationChannel(musicPlayerChannel)
        startForeground(notificationId, musicBuilder.build())

    }

    /**
     * Looks up the system NotificationManager on first use and caches it in notificationManager.
     */
    private val manager: NotificationManager?
        get() {
            if (notificationManager != null) return notificationManager
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager
        }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun addNotificationChannel(channelId: String) {

        val channelName = getString(R.string.app_name)
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // Removing the channel's sound keeps updates to the notification silent.
        channel.setSound(null, null)

        manager?.createNotificationChannel(channel)
    }

    companion object {
        const val ACTION_AUDIO_STOPPED = "stopped"

        const val KEY_CONTENT = "content"
        const val KEY_AUDIO_URL = "url"
        const val KEY_REQUEST = "request"
        const val KEY_POS = "position"

        const val PLAYER_STATE = 4

        /**
         * Request codes read from KEY_REQUEST in onStartCommand.
         */
        const val PLAY_SONG = 1
        const val STOP_SONG = 2
        const val PAUSE_SONG = 3

    }

}
