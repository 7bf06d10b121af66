/*
 * Shows one saint entry, with its title, formatted publication date and HTML body in a WebView,
 * plus a play/pause audio player when the entry has an audio URL. The saint comes from the "saint"
 * extra; when isMRU is set, the first entry of the "saints" list is shown instead, and the forward
 * "More" button passes that list on to FaithSaint. Play-button clicks drive AudioPlayer. Player
 * state messages, sent by AudioPlayer and by the click listener, reach playerHandler, which
 * updates the button and the total duration and starts progresBarUpdateHandler ticking once a
 * second while playback lasts. onPause pauses or releases the player, and onDestroy stops the
 * ticks and releases it.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Saint;
import com.talredex.Mirivex.FaithService.Model.Saints;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.AudioPlayer;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SaintDetails extends BaseFrameActivity {
	private AudioPlayer audioPlayer;
	private ProgressBar audioProgressBar;
	private ProgressBar loadingProgress;
	private ImageView playButton;
	private RelativeLayout playerLayout;
	private TextView currentDurationText, totalDurationText;
	private boolean isCompleted;
	private Context context;
	private Saint saintItem;
	private Saints saints;
	private boolean isMRU;

	/**
	 * Message code for progress ticks; removeMessages and the first send use it, while the handler
	 * reschedules itself with a literal 0, which matches only while this stays 0.
	 */
	protected int UPDATE_PROGRESS = 0;

	/**
	 * Elapsed playback seconds on screen; -1 means counting has not begun or has been reset after
	 * completion, so the next tick shows 0.
	 */
	private int progress = -1;
	Handler progresBarUpdateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			{

				// Progress counts ticks instead of reading the player position, one second per
				// tick; after 75 ticks the text reads 01:15.
				if (progress != -1)
					progress++;
				else
					progress = 0;
				audioProgressBar.setProgress(progress);
				currentDurationText.setText(String.format("%02d:%02d",
						progress / 60, progress % 60));
				currentDurationText.invalidate();
				audioProgressBar.invalidate();
				// The next tick is scheduled only while playing, so a pause stops the chain but
				// keeps the count for resuming; after completion the count is reset to -1.
				if (audioPlayer.isPlaying())
					progresBarUpdateHandler.sendEmptyMessageDelayed(0, 1000);
				else if (isCompleted)
					progress = -1;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		// In MRU mode this value is replaced by the first entry of "saints" when that list is
		// non-empty.
		saintItem = (Saint) getIntent().getExtras().get("saint");
		isMRU=getIntent().getBooleanExtra("isMRU", false);
		
		setContentPane(R.layout.faithservice_saintdetails_main);
		setActivityTitle(R.string.saintofday_heading);
		
		if(isMRU) {
			saints=getIntent().getParcelableExtra("saints");
			if((saints !=null) && (saints.getSaints().size()>0))
				saintItem=saints.getSaints().get(0);
			
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText("More");
			forwardTextView.setVisibility(View.VISIBLE);
		}
		// Field initializers run before onCreate, so playerHandler already exists when it is
		// handed to AudioPlayer here.
		audioPlayer = new AudioPlayer(context, playerHandler);
		audioProgressBar = (ProgressBar) findViewById(R.id.saintdetails_progressBarPlay);
		loadingProgress = (ProgressBar) findViewById(R.id.saintdetails_progressBarFetch);
		currentDurationText = (TextView) findViewById(R.id.saintdetails_audioDurationPlayText);
		totalDurationText = (TextView) findViewById(R.id.saintdetails_audioTotalPlayText);
		playButton = (ImageView) findViewById(R.id.saintdetails_btnPlay);
		playerLayout = (RelativeLayout) findViewById(R.id.saintdetails_playerlayout);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// setDetails runs on every resume, so the views are refilled and the WebView reloaded each
		// time the screen returns.
		setDetails();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// A playing player is only paused, so the same URL can resume on the next click; a player
		// that is not playing is released.
		if (audioPlayer != null) {
			if (audioPlayer.isPlaying())
				audioPlayer.pause();
			else
				audioPlayer.cleanUp();
		}
	}

	@Override
	protected void onDestroy() {

		progresBarUpdateHandler.removeMessages(UPDATE_PROGRESS);
		if (audioPlayer != null)
			audioPlayer.cleanUp();
		super.onDestroy();
	}

	/**
	 * Set the saint details
	 */
	public void setDetails() {

		SimpleDateFormat formatter = new SimpleDateFormat("MMMM d, yyyy");
		SimpleDateFormat pubDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		TextView title = (TextView) findViewById(R.id.faithservice_saintdetails_title);
		title.setText(saintItem.getTitle());

		TextView date = (TextView) findViewById(R.id.faithservice_saintdetails_date);

		try {
			// pubDate must match yyyy-MM-dd HH:mm:ss to be shown as a full month name, day and
			// year; on a parse failure the date view keeps its layout text.
			date.setText(formatter.format(pubDateFormat.parse(saintItem.getPubDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		final WebView webView = (WebView) findViewById(R.id.faithservice_saintdetails_WebView);
		webView.loadDataWithBaseURL(null, saintItem.getTextContent(),
				"text/html", "utf-8", null);

		webView.getSettings().setJavaScriptEnabled(true);
		// Set zoom to fit content in screen
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			// Every link tapped in the saint text opens in URLWebView under the saint title;
			// returning true keeps this WebView on the saint text.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent intent = new Intent(SaintDetails.this,
						URLWebView.class);
				intent.putExtra("Title", saintItem.getTitle());
				intent.putExtra("Link", url);
				startActivityForResult(intent, 0);

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				// At strictLevel 0 the default WebViewClient handling applies; at any other level
				// the spinner is hidden and a dialog is shown whose Cancel button cancels the load
				// and closes this screen, and only at level 2 does it add a Continue button that
				// proceeds.
				if (ApplicationController.strictLevel == 0)
					super.onReceivedSslError(view, handler, error);
				else {

					progressBar.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle("Security warning");
					alertDialog
							.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");

					alertDialog.setButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									handler.cancel();
									SaintDetails.this.finish();
								}
							});

					if (ApplicationController.strictLevel == 2) {
						alertDialog.setButton2("Continue",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										handler.proceed();
									}
								});
					}

					alertDialog.show();
				}

			}
		});
		// This local shadows the field but is found by the same view id.
		final ImageView playButton = (ImageView) findViewById(R.id.saintdetails_btnPlay);
		
		//Check if there is audio
		if (saintItem.getAudioUrl() != null) {
			
			// The click listener is attached only when an audio URL exists; otherwise the whole
			// player row is hidden.
			playerLayout.setVisibility(View.VISIBLE);
			playButton.setOnClickListener(playButtonListener);
		}else{
			playerLayout.setVisibility(View.GONE);
		}

		Utils.enableFocus(context, title);
		Utils.enableFocus(context, date);
		Utils.enableFocus(context, playButton);
		// When the "More" text is visible, moving up or left from the title goes to the top bar's
		// right text.
		if(forwardTextView.getVisibility() == View.VISIBLE) {
			title.setNextFocusUpId(R.id.common_topbar_righttext);
			title.setNextFocusLeftId(R.id.common_topbar_righttext);
		}
		
		playButton.setNextFocusRightId(R.id.faithservice_saintdetails_WebView);
		playButton.setNextFocusLeftId(R.id.faithservice_saintdetails_date);
		setFocusFlowRightToBB(webView, R.id.faithservice_saintdetails_WebView);

	}

	/**
	 * listener called when the audio button is clicked
	 */
	private View.OnClickListener playButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only mp4, mp3 and m4a extensions react to a click; any other audio URL does nothing.
			String mediaType = Utils.getFileExtension(saintItem.getAudioUrl());			
			if (mediaType.equalsIgnoreCase("mp4") || mediaType.equalsIgnoreCase("mp3")
					|| mediaType.equalsIgnoreCase("m4a")) {

				// The same URL that has not finished toggles between pause and play; a first
				// click, a different URL or finished playback prepares the player again.
				if (audioPlayer.getUrl() != null
						&& audioPlayer.getUrl().equals(saintItem.getAudioUrl())
						&& !isCompleted) {

					if (audioPlayer.isPlaying()) {
						audioPlayer.pause();
						playerHandler.sendEmptyMessage(AudioPlayer.PLAYER_PAUSED);
					} else if (audioPlayer.isPaused()) {
						audioPlayer.play(audioPlayer.getUrl());
						playerHandler.sendEmptyMessage(AudioPlayer.PLAYER_STARTED);
					}
				}else{
					
					try {
						// The spinner replaces the button until PLAYER_STARTED shows it again; on
						// either exception the button is restored straight away.
						loadingProgress.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.INVISIBLE);
						audioPlayer.prepare(saintItem.getAudioUrl());
						playerHandler.sendEmptyMessage(AudioPlayer.PREPARING_STARTED);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						loadingProgress.setVisibility(View.INVISIBLE);
						playButton.setVisibility(View.VISIBLE);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						loadingProgress.setVisibility(View.INVISIBLE);
						playButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * this handler will handle the media player view update operations
	 */
	Handler playerHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case AudioPlayer.PLAYER_STARTED:
				
				isCompleted = false;
				playButton.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.INVISIBLE);
				playButton.setImageDrawable(context.getResources().getDrawable(
						R.drawable.faithservice_pausebutton));
				// Duration arrives in milliseconds and the bar counts seconds: 125000 ms gives a
				// max of 125 and the text 02:05; a zero duration leaves both unchanged.
				if (audioPlayer.getDuration() != 0) {
					int duration = audioPlayer.getDuration() / 1000;
					audioProgressBar.setMax(duration);
					totalDurationText.setText(String.format("%02d:%02d",
							duration / 60, duration % 60));
				}
				playButton.setOnClickListener(playButtonListener);
				// Pending ticks are removed before the new send so only one once-a-second chain
				// runs.
				progresBarUpdateHandler.removeMessages(UPDATE_PROGRESS);
				progresBarUpdateHandler.sendEmptyMessage(UPDATE_PROGRESS);
				
				return true;
				
			case AudioPlayer.PLAYING_COMPLETED:
				
				// Completion shows the total as the current time, and isCompleted makes the next
				// click prepare again and the next tick reset the count.
				currentDurationText.setText(totalDurationText.getText());
				isCompleted = true;				
				return true;
				
			case AudioPlayer.PREPARING_STARTED:
				
				// Progress shows 00:00 while the player prepares.
				audioProgressBar.setProgress(0);
				currentDurationText.setText(String.format("%02d:%02d",
						0 / 60, 0 % 60));				
				return true;
				
			case AudioPlayer.PLAYER_PAUSED:
				
				playButton.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.faithservice_playbutton));				
				return true;
				
			default:
				
				// Returning false leaves any other message code unhandled here.
				return false;
				
			}

		}
	});	
	

	@Override
	protected void onForwardButtonPressed(View v) {
		// The saints list and MRU flag go back to FaithSaint, and this screen finishes so it is
		// not left under it.
		Intent intent = new Intent(this,FaithSaint.class);
		intent.putExtra("saints", saints);
		intent.putExtra("isMRU", isMRU);
		startActivity(intent);
		finish();
	}
}
