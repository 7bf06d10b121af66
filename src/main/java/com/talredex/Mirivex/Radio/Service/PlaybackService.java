/*
 * Holds at most one MediaPlayer and its state (mediaPlayer, isPrepared, isPaused), guarded by the
 * synchronized methods. A bound client gets the service through ServiceBinder and calls
 * listen(url). The player prepares asynchronously, and onPrepared calls play, which starts
 * playback, posts the notification and broadcasts UPDATE. pause and stop cancel the notification;
 * stop also releases the player and broadcasts CLOSE if there was one. Errors stop playback and
 * then broadcast ERROR, and completion is handled like stop. setRadioDetails should come before
 * playback so the notification names the station.
 */
package com.talredex.Mirivex.Radio.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Activity.RadioActivity;
import com.talredex.Mirivex.Radio.Model.RadioDetails;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays one radio stream at a time for RadioActivity (bound and started). Tells the screen what
 * happens through the broadcasts com.mirivex.TestRadio.PlaybackService.UPDATE (playing, paused),
 * .CLOSE (stopped) and .ERROR, and shows notification 21 while a station plays; the notification
 * reopens RadioActivity on that station.
 */
public class PlaybackService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * These action strings are what receivers must register for; the broadcasts carry no extras,
     * so the action alone tells the screen what happened.
     */
    public static final String ACTION_CLOSE = "com.mirivex.TestRadio.PlaybackService.CLOSE";
    public static final String ACTION_UPDATE = "com.mirivex.TestRadio.PlaybackService.UPDATE";
    public static final String ACTION_ERROR = "com.mirivex.TestRadio.PlaybackService.ERROR";
    /**
     * One fixed id lets showNotification replace the previous notification and lets
     * cancelNotification remove it.
     */
    private static final int NOTIFICATION_ID = 21;
    private static final String CHANNEL_ID = "radio_player";

    /**
     * The same binder is returned to every client, and getService exposes this instance.
     */
    private final IBinder binder = new ServiceBinder();
    private MediaPlayer mediaPlayer;
    private RadioDetails radioDetails;
    private boolean isPrepared;
    private boolean isPaused;

    public class ServiceBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the process, the service is not recreated and
        // playback does not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stop releases the player and removes the notification; CLOSE is broadcast only if a
        // player still existed.
        stop();
        super.onDestroy();
    }

    public RadioDetails getRadioDetails() {
        return radioDetails;
    }

    /**
     * This only stores the station; the notification reads it the next time play runs.
     */
    public void setRadioDetails(RadioDetails radioDetails) {
        this.radioDetails = radioDetails;
    }

    /**
     * Prepares the stream at url; playback starts when it is prepared. Called off the main thread.
     */
    public synchronized void listen(String url) throws IOException {
        // Releasing first means starting a new station ends the old stream, and only one player
        // exists at a time. Resetting the flags keeps play from starting the new player before it
        // is prepared.
        releasePlayer();
        isPrepared = false;
        isPaused = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setDataSource(url);
        // prepareAsync returns at once, and the result arrives later through onPrepared or
        // onError. If setDataSource throws, the IOException reaches the caller, and the new player
        // is still held in mediaPlayer, so stop or the next listen releases it.
        mediaPlayer.prepareAsync();
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // The flag is set before play, because play does nothing for a player that is not
        // prepared.
        isPrepared = true;
        play();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Timber.d("Radio player error %d/%d", what, extra);
        stop();
        sendBroadcast(new Intent(ACTION_ERROR));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion. stop has already broadcast CLOSE, so the screen receives CLOSE and then
        // ERROR.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A stream that ends is treated like a user stop, so the player is released and CLOSE is
        // broadcast.
        stop();
    }

    public synchronized void play() {
        // Calls made before preparation, or after stop, do nothing; after a pause this same path
        // resumes playback.
        if (mediaPlayer == null || !isPrepared) {
            return;
        }
        mediaPlayer.start();
        isPaused = false;
        // Each start posts the notification again under the same id, so showing it twice does not
        // stack two.
        showNotification();
        sendBroadcast(new Intent(ACTION_UPDATE));
    }

    public synchronized void pause() {
        // Only a playing stream is paused, so a second pause sends no extra UPDATE.
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
            // The notification exists only while audio plays; a paused station has none.
            cancelNotification();
            sendBroadcast(new Intent(ACTION_UPDATE));
        }
    }

    public synchronized void stop() {
        // This is read before releasePlayer sets the field to null; otherwise CLOSE would never be
        // sent.
        boolean wasActive = mediaPlayer != null;
        releasePlayer();
        isPrepared = false;
        isPaused = false;
        cancelNotification();
        if (wasActive) {
            sendBroadcast(new Intent(ACTION_CLOSE));
        }
    }

    public synchronized boolean isPlaying() {
        // The null and prepared checks keep the call away from a released player or one that is
        // still preparing.
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    public synchronized boolean isPaused() {
        return isPaused;
    }

    public synchronized boolean isPrepared() {
        return isPrepared;
    }

    /**
     * This method is not synchronized itself; it is only called from listen and stop, which
     * already hold the lock.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // stop is only called on a prepared player, and an IllegalStateException is
                // logged, so release always runs and the field is always cleared.
                if (isPrepared) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Timber.d(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating a channel again with the same id
        // does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.radio_text), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, RadioActivity.class);
        // Without a station the intent carries no extras, and RadioActivity opens without them.
        if (radioDetails != null) {
            open.putExtra("RADIO_TITLE", radioDetails.getTitle());
            open.putExtra("RADIO_URL", radioDetails.getUrl());
            open.putExtra("RADIO_IMAGE", radioDetails.getImageName());
        }
        // With request code 0 and FLAG_UPDATE_CURRENT there is one PendingIntent whose extras are
        // replaced by the latest station. FLAG_IMMUTABLE is required for PendingIntents from API
        // 31.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping the notification away, so only cancelNotification
        // removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.radio_text))
                .setContentText(radioDetails != null ? radioDetails.getTitle() : "")
                .setContentIntent(contentIntent)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the shared id; if nothing is shown, this does nothing.
        manager.cancel(NOTIFICATION_ID);
    }
}
