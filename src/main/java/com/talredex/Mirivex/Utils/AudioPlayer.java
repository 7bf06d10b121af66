/*
 * Wraps one MediaPlayer that streams audio from a URL and reports events to the caller's Handler
 * as empty messages with the code constants below. prepare stops any current playback, resets the
 * player and starts asynchronous preparation, and onPrepared starts playback and records the
 * duration. The isPlaying and isPaused flags guard pause, stop and cleanUp, which call stop on the
 * player only when one of them is set. On Froyo and older, streams are routed through a local
 * StreamProxy that stop shuts down. cleanUp releases the player and nulls it, so it must be the
 * last call.
 */
package com.talredex.Mirivex.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Handler;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Utils.StreamProxy;

import java.io.IOException;

import timber.log.Timber;

public class AudioPlayer implements OnPreparedListener, OnCompletionListener, OnErrorListener
{
    private static final String             TAG            = "AudioPlayer";
    /**
     * Message codes sent as msg.what through handler.sendEmptyMessage.
     */
    public static final int                 PLAYER_STARTED = 0;
    public static final int                 PLAYING_COMPLETED  = 1;
    public static final int                 PREPARING_STARTED = 2;
    public static final int                 PLAYER_PAUSED   = 3;

	private MediaPlayer 					mediaPlayer;
	/**
	 * Read from the player in onPrepared; 0 until then.
	 */
	private int             				duration       = 0;
	private Context                         context;
    private Handler                         handler;
	private boolean							isPrepared;
	private boolean							isPaused;
    private boolean                         isPlaying;
    private String                          url;
    private StreamProxy                     proxy;
	public AudioPlayer(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}
	
	public void pause()
	{
        // The player is paused only while it is playing, but the flags change either way, so a
        // later play resumes it through start.
        if (isPlaying)
            mediaPlayer.pause();
		isPaused = true;
        isPlaying = false;
	}
	
	public boolean isPrepared()
	{
		return isPrepared;
	}
	public boolean isPaused()
	{
		return isPaused;
	}
	
	public boolean isPlaying()
	{
	    return isPlaying;
	}

	public void stop()
	{
	    // The player is stopped only from the started or paused states these flags track.
	    if (isPaused || isPlaying) 
		    mediaPlayer.stop();
        if (proxy != null)
        {
            proxy.stop();
            proxy = null;
        }
        isPlaying = false;
        isPaused = false;
	}
	
    public void prepare(String streamUrl) throws IllegalArgumentException, IllegalStateException
    {
        Timber.d("play url "+streamUrl);
        url = streamUrl;
        // Current playback is stopped before the player is reset for the new URL.
        if (isPlaying() || isPaused())
            stop();
        // A URL containing m3u or pls, such as list.pls, is recorded in url but not prepared, and
        // no message is sent.
        if(isPlaylist(url)) {
            return;
        }
        Timber.d("URL to stream :" + url);
        String finalURL = url;
        Timber.d("SDK Version "+Build.VERSION.SDK);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
        {
            if (proxy == null)
            {
                proxy = new StreamProxy();
                proxy.init();
                proxy.start();
                Timber.d("Switching to proxy");
            }
            finalURL = String.format("http://127.0.0.1:%d/%s",
                    proxy.getPort(), url);
            Timber.d("Switching to proxy" + finalURL);
        }
        synchronized (this)
        {
            try
            {
                // Resetting returns the player to idle so setDataSource is allowed whatever its
                // previous state; any failing step prints the error and returns before the message
                // and flag below.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(finalURL);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Returns at once; onPrepared continues once the stream is ready.
                mediaPlayer.prepareAsync();
                Timber.d("Waiting to prepare");
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                return;
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
                return;
            } catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
        }
        // This message and isPrepared are set only when every preparation step above succeeded.
        handler.sendEmptyMessage(PREPARING_STARTED);
			isPrepared	= true;
    }

    private boolean isPlaylist(String url) {
        return url.contains("m3u") || url.contains("pls");
    }

    public String getUrl()
    {
        return url;
    }
	public void cleanUp()
	{
		if (mediaPlayer != null)
		{
			if (isPaused || isPlaying)
				mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void play(String url)
	{
		// Resumes with start and does not prepare, so it relies on an earlier prepare; the url
		// argument is only recorded.
		this.url = url;
		if (isPlaying())
		{
			return;
		}
		mediaPlayer.start();
        isPlaying = true;
		isPaused = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Playback starts as soon as preparation finishes, before PLAYER_STARTED is sent.
		mp.start();
		duration = mp.getDuration();
        isPlaying = true;
        isPaused = false;
		handler.sendEmptyMessage(PLAYER_STARTED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// The dialog is built on the context given to the constructor. Returning false makes
		// MediaPlayer call onCompletion next, so PLAYING_COMPLETED follows every error.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("AudioPlayer");

		alertDialog.setMessage(R.string.audio_stream_msg);

		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton("OK", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

			}
		});
		alertDialog.create().show();

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		handler.sendEmptyMessage(PLAYING_COMPLETED);
		// After completion the flags read as paused, so stop and cleanUp still call stop on the
		// player.
		isPlaying = false;
        isPaused = true;		
	}

	public int getDuration()
	{
		return duration;
	}

}
