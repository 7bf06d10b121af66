/*
 * Plays one video in a VideoView with a standard MediaController, taking either a full URL or a
 * raw resource name from the "videourl" extra. The player is prepared in onStart and released in
 * onStop, so it exists only while the activity is visible. mCurrentPosition carries the playback
 * point across that stop and start, and it also survives recreation through the saved-state
 * Bundle. A progress bar stays visible from the time the URI is set until the player reports it is
 * prepared.
 */
package com.mirivex.groupchat.ui.activities.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import org.jetbrains.annotations.NotNull;

/**
 * Plays a video from a URL or from a raw resource.
 */
public class VideoViewActivity extends BaseFrameActivity implements View.OnClickListener {

    private static final String PLAYBACK_TIME = "play_time";
    /**
     * Static, so the value set by the latest onCreate is shared by every instance of this
     * activity.
     */
    private static String VIDEO_SAMPLE;

    private VideoView mVideoView;
    /**
     * Playback position in milliseconds. It is written by releasePlayer and onSaveInstanceState,
     * and read once the player is prepared.
     */
    private int mCurrentPosition = 0;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_video_view);
        VIDEO_SAMPLE =getIntent().getStringExtra("videourl");
        mVideoView =
                (VideoView) findViewById(R.id.videoview);
        progressBar = (ProgressBar) findViewById(R.id.progress_buffer);
        setActivityTitle("Video");
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(PLAYBACK_TIME);
        }
        MediaController mediaController =
                new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Before API 24 pausing is done here. From API 24 a paused activity can still be visible
        // in multi-window mode, so playback continues until onStop releases the player.
        if (Build.VERSION.SDK_INT < 24) {
            mVideoView.pause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // From API 28 this callback runs after onStop, when releasePlayer has already saved the
        // position and stopped playback, so the view is read only on older versions.
        if (Build.VERSION.SDK_INT < 28) {
            mCurrentPosition = mVideoView.getCurrentPosition();
        }
        outState.putInt(PLAYBACK_TIME, mCurrentPosition);
    }

    private void initializePlayer() {
        progressBar.setVisibility(View.VISIBLE);
        // Buffer and decode the video sample.
        Uri videoUri = getMedia();
        mVideoView.setVideoURI(videoUri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBar.setVisibility(View.INVISIBLE);
                // A saved position resumes the video there. Otherwise it seeks to 1 ms instead of
                // 0, so playback starts from essentially the beginning.
                if (mCurrentPosition > 0)
                    mVideoView.seekTo(mCurrentPosition);
                else mVideoView.seekTo(1);
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to the start when playback ends, without restarting it.
                mVideoView.seekTo(0);
            }
        });
    }

    private void releasePlayer() {
        // The position has to be read before stopPlayback, which releases the media player.
        mCurrentPosition = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }

    private Uri getMedia() {
        if (URLUtil.isValidUrl(VIDEO_SAMPLE)) {
            return Uri.parse(VIDEO_SAMPLE);
        }else{
            return Uri.parse("android.resource://" + getPackageName()
                    + "/raw/" + VIDEO_SAMPLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the top bar's right-arrow view is handled, and it acts as a back button.
        if(v.getId()== R.id.common_topbar_rightarrow)
            onBackButtonPressed(v);
    }
}
