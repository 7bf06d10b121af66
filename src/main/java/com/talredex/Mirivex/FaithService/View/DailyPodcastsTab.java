/*
 * Shows a list of podcast episodes in a tab and plays a chosen episode's audio. Each resume
 * fetches the feed through DownloadOrRetreiveTask unless a non-empty list is already held. Results
 * come back in onGsonReceived, which either builds the adapter or shows a dialog, and OK on the
 * no-data dialog runs the fetch again. Row play buttons, and row clicks when accessibility is
 * enabled, call playAudio, which pauses, resumes or prepares audio through AudioPlayer and posts
 * mode codes to the handler. The handler copies each code into the adapter with selItemPos, so the
 * adapter's position and mode pair decides which row shows a pause button or a loading indicator.
 */
package com.talredex.Mirivex.FaithService.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseTabContentView;
import com.talredex.Mirivex.FaithService.Model.Podcast;
import com.talredex.Mirivex.FaithService.Model.Podcasts;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.AudioPlayer;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DailyPodcastsTab extends BaseTabContentView implements OnGsonRetreivedListener {
	
	private ListView listView;
	private ProgressBar progressBar;
	private Context context;
	private DownloadOrRetreiveTask task;
	private Podcasts podcasts;
	
	
	private boolean isAudioServiceConnected;
	private AudioPlayer audioPlayer;
	/**
	 * Index of the row the user last asked to play; -1 matches no row, so a mode set while it is
	 * -1 changes no row.
	 */
	private int selItemPos = -1;
	private PodCastAdapter podcastAdapter;

	// Player state messages: 0 = playing, 1 = paused, 2 = loading
	Handler handler = new Handler(new Handler.Callback() {

		// Codes 0, 1 and 2 are stored as the adapter mode for selItemPos and the list is redrawn;
		// any other code returns false, leaving the message unhandled.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				podcastAdapter.setCurrentPlayingMode(selItemPos, 0);
				podcastAdapter.notifyDataSetChanged();
				return true;
			case 1:
				podcastAdapter.setCurrentPlayingMode(selItemPos, 1);
				podcastAdapter.notifyDataSetChanged();
				return true;
			case 2:
				podcastAdapter.setCurrentPlayingMode(selItemPos, 2);
				podcastAdapter.notifyDataSetChanged();
				return true;
			}
			return false;
		}
	});

	public DailyPodcastsTab(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Context con, Bundle savedInstanceState) {	
		
		super.onCreate(con, savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_listview_main, null);
		
		listView = (ListView) view.findViewById(R.id.common_listview_listView);
		progressBar = (ProgressBar) view.findViewById(R.id.common_listview_progressBar);
		progressBar.setVisibility(View.VISIBLE);	
		setContentView(view);
		
		// The player gets the same handler that playAudio posts its mode messages to.
		audioPlayer = new AudioPlayer(con, handler);
		Utils.enableFocusToList(con, listView);
		
		con.getResources().getString(R.string.primary_ui);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here keeps audio from playing on while the tab is in the background; onResume
		// does not restart it.
		if (audioPlayer != null) {
			audioPlayer.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (audioPlayer != null) {
			// The player is stopped before cleanUp releases it.
			audioPlayer.stop();
			audioPlayer.cleanUp();
		}
	}
	
	private void retreiveFeed() {

		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		// A held, non-empty list is reused without a network call, and 200 (HTTP_OK) is passed so
		// it goes through the same display path as a fresh download.
		if (podcasts == null || podcasts.getReadings().isEmpty()) {
			task = new DownloadOrRetreiveTask(context, "podcasts", null, "podcasts", 
								Utils.buildFeedUrl(context, R.string.faithpodcasts), podcasts, Podcasts.class, false, this);
			task.execute();			
		}else{
			onGsonReceived(podcasts, 200);
		}	

	}

	@Override
	public void onGsonReceived(Object response, int statusCode) {
		
		// A non-200 status shows dialog 1; a 200 with a null or empty list shows dialog 0.
		if(statusCode == HttpURLConnection.HTTP_OK) {
			podcasts = (Podcasts) response;
			if (podcasts != null && !podcasts.getReadings().isEmpty()) {
				setListView();				
			}else{
				showDialog(0);
			}
		}else{
			showDialog(1);
		}		
		
	}	

	private void setListView() {
		
		// A new adapter starts with position and mode at -1, so a redraw after a resume shows
		// every row with a plain play button until the next handler message.
		podcastAdapter = new PodCastAdapter(context, R.layout.faithservice_podcast_row, podcasts.getReadings());
		listView.setAdapter(podcastAdapter);
		// Without accessibility, rows themselves do not react to clicks; playback starts only from
		// the play image in each row.
		if(ApplicationController.isAccessibilityEnabled()){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View row,
						int position, long id) {
					playAudio(position);				
				}
			});
		}
		// The spinner is swapped for the list only on success; the dialog paths leave the list
		// hidden.
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Marks the row as current without redrawing; the redraw comes from a handler message or the
	 * error branches.
	 */
	public void playAudio(int position) {
		selItemPos = position;
		podcastAdapter.setCurrentPlayingPos(selItemPos);
		Podcast podcast = podcasts.getReadings().get(selItemPos);
		ApplicationController.sendTrackerEvent("Podcast_Selected", podcast.getTitle());
		String ext = Utils.getFileExtension(podcast.getAudioUrl());
		// Only the extensions mp4, mp3 and m4a are handled, ignoring case, so MP3 matches; any
		// other extension leaves the player untouched after the position and tracker updates.
		if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("m4a")) {
			// Audio
			if (audioPlayer.getUrl() != null
					&& audioPlayer.getUrl().equals(podcast.getAudioUrl())) {
				// Same URL works as a toggle: playing goes to paused with code 1, paused goes to
				// playing with code 0, and if neither is reported, as while loading, nothing
				// happens.
				if (audioPlayer.isPlaying()) {
					audioPlayer.pause();
					handler.sendEmptyMessage(1);
				} else if (audioPlayer.isPaused()) {
					audioPlayer.play(audioPlayer.getUrl());
					handler.sendEmptyMessage(0);
				}
			} else {						
				try {
					// A new URL is prepared here and no mode message is sent from this branch.
					// Argument and state errors are printed and clear the row's playing mark.
					audioPlayer.prepare(podcast.getAudioUrl());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					podcastAdapter.setCurrentPlayingMode(-1, -1);
					podcastAdapter.notifyDataSetChanged();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					podcastAdapter.setCurrentPlayingMode(-1, -1);
					podcastAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private View.OnClickListener playButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// getView stores the row position as an Integer tag, so toString and parseInt give
			// back the index, such as 3 for the fourth row.
			selItemPos = Integer.parseInt(v.getTag().toString());
			playAudio(selItemPos);
		}
	};
	
	/**
	 * Recycled row views are reused, so getView resets every view property it may change before
	 * applying the current row's playing mode.
	 */
	private class PodCastAdapter extends ArrayAdapter<Podcast> {

		int resourceID; // our custom layout
		/**
		 * These patterns use the default locale, so day and month names follow the device
		 * language.
		 */
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
		SimpleDateFormat dateFormat = new SimpleDateFormat("d");
		/**
		 * pubDate is parsed with this pattern and then reformatted into the day name, the day of
		 * month and the upper-cased short month.
		 */
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private int currentPlayingPos = -1;
		private int mode = -1;

		public PodCastAdapter(Context context, int resource,
				List<Podcast> objects) {
			super(context, resource, objects);
			resourceID = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}
			
			// When the bottom bar is not the wheel layout, only the last row gets 40dp bottom
			// padding; with 5 items only position 4 is padded, and the others are reset to 0.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == this.getCount() - 1) {
					convertView.setPadding(0, 0, 0, Utils.dipConverter(context, 40));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}

			TextView titleTxt = (TextView) convertView
					.findViewById(R.id.faithservice_podcast_desc);
			
			TextView dayTxt = (TextView) convertView
					.findViewById(R.id.faithservice_podcast_title);
			
			TextView monthTxt = (TextView) convertView
					.findViewById(R.id.faithservice_podcast_month);
			TextView dateTxt = (TextView) convertView
					.findViewById(R.id.faithservice_podcast_day);
			// Each field parses the date on its own, and a parse failure blanks only that field.
			try {
				dayTxt.setText(dayFormat.format(simpleDate.parse(getItem(position).getPubDate())));
			} catch (ParseException e) {
				e.printStackTrace();
				dayTxt.setText("");
			}
			try {
				dateTxt.setText(dateFormat.format(simpleDate.parse(getItem(position).getPubDate())));
			} catch (ParseException e) {
				e.printStackTrace();
				dateTxt.setText("");
			}
			try {
				monthTxt.setText(monthFormat.format(simpleDate.parse(getItem(position).getPubDate())).toUpperCase());
			} catch (ParseException e) {
				e.printStackTrace();
				monthTxt.setText("");
			}
			
			if (getItem(position).getTitle() != null) {
				titleTxt.setText(Html.fromHtml(getItem(position).getTitle()));
			} else {
				titleTxt.setText("");
			}
			
			ImageView play = (ImageView) convertView.findViewById(R.id.faithservice_podcast_play);

			// Defaults are set on every call: a play drawable, visible play image and a hidden
			// loading indicator.
			play.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.faithservice_playbutton));
			play.setOnClickListener(playButtonListener);
			play.setTag(position);
			play.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.faithservice_podcast_loadingplayer)
					.setVisibility(View.GONE);
			
			// Mode 1 keeps the play drawable; mode 2 hides the play image but keeps its space with
			// INVISIBLE, and shows the loading indicator.
			if (position == currentPlayingPos) {
				switch (mode) {
				case 0:	//Play Mode
					play.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.faithservice_pausebutton));
					break;
				case 1:	//Pause Mode
					break;
				case 2:	//Loading Mode
					convertView.findViewById(R.id.faithservice_podcast_loadingplayer).setVisibility(View.VISIBLE);
					play.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}

			return convertView;
		}

		/**
		 * Passing -1 for position clears the mark, since no row has that index.
		 */
		public void setCurrentPlayingMode(int position, int mode) {
			this.currentPlayingPos = position;
			this.mode = mode;
		}

		public int getCurrentPlayingPos() {
			return currentPlayingPos;
		}

		public void setCurrentPlayingPos(int currentPlayingPos) {
			this.currentPlayingPos = currentPlayingPos;
		}

	}
	
	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the fetch after the user confirms the no-data dialog.
		retreiveFeed();
	}

}
