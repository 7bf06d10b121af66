/*
 * Shows a list of videos and opens one in DetailVideo when it is tapped. The video-list URL comes
 * from the "Url" extra when it is long enough. Otherwise it comes from a multimedia feed, which is
 * either downloaded or, if the parser already holds entries, reused, and from which the default
 * YouTube-type entry is picked. Control runs through retreiveFeed, then onFeedRetrevied and
 * setList when the feed path is used, then retrieveVideosData, and finally onGsonListReceived.
 * That last step either fills the RecyclerView or, for a single video, jumps straight to its
 * detail screen.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Adapter.VideosAdapter;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed;
import com.talredex.Mirivex.XMultimedia.Model.Videos;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VideoList extends BaseRetrieveListActivity implements OnGsonListRetreivedListener, RecycleViewItemClickListener.OnItemClickListener {

	/**
	 * Feed id sent as the "id" query parameter. It is cleared when the screen is launched from the
	 * bottom bar.
	 */
	private String param;
	private List<Videos> videos = new ArrayList<>();
	private String urlToParse;
	private MultimediaFeedParser parser = new MultimediaFeedParser();
	/**
	 * Direct video-list URL from the "Url" extra. When it is present, the feed lookup is skipped.
	 */
	private String strURL = null;


	/**
	 * List of multimedia feed entries
	 */
	private ArrayList<MultimediaFeed.Feed> multimediaData;


	private RecyclerView recyclerView;
	private VideosAdapter adapter;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentPane(R.layout.layout_recycler_view);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");

		setTitle(title);
		strURL = getIntent().getStringExtra("Url");

		Utils.enableFocusToList(context,listView);
		String callingFrom = getIntent().getStringExtra("Callingfrom");
		// A bottom-bar launch drops the id and the direct URL and clears the parser's feed. This
		// makes the isEmpty check in retreiveFeed start a fresh download of the general multimedia
		// feed.
		if (callingFrom != null && callingFrom.equals("bottombar")) {
			param = null;
			strURL = null;
			parser.getFeed().doClear();
			title = getIntent().getStringExtra("Title");
			setTitle(title);
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
		recyclerView.setHasFixedSize(true);
		// Taps on rows are routed to onItemClick with the adapter position.
		recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, this));

		retreiveFeed();
	}


	private void setTitle(String title) {
		// Set The title of the screen
		if (title != null) {
			setActivityTitle(title);
		} else {
			setActivityTitle(getResources().getString(R.string.videolist));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one, so later getIntent reads in setList see its extras.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Make sure not to leak memory
		multimediaData = null;
	}


	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (strURL != null && strURL.length() > 10) {
			urlToParse = strURL;
			progressBar.setVisibility(View.VISIBLE);
			retrieveVideosData();
		} else if (parser.getFeed().getFeeds().isEmpty()) {
			if (param != null) {
				BasicNameValuePair idParam = new BasicNameValuePair("id", param);
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(idParam);
				// The cache name includes the id, so feeds with different ids are stored
				// separately.
				downloadTask = new DownloadOrRetreiveTask(this, "Multimedia_" + param, null, Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, params), parser, false, this);
				downloadTask.execute();
			} else {
				downloadTask = new DownloadOrRetreiveTask(this, "Multimedia", getString(R.string.multimediaFeed), Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed), parser, false, this);
				downloadTask.execute();
			}
		} else {
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		}
	}

	@Override
	public void onFeedRetrevied(int result) {
		if (result == HttpURLConnection.HTTP_OK) {
			multimediaData = parser.getFeed().getFeeds();
			setList();
		} else {
			progressBar.setVisibility(View.GONE);
			// Any non-200 result hides the spinner and shows the no-data dialog instead of
			// building the list.
			showDialog(DIALOG_NO_DATA);
		}
	}

	@Override
	protected void setList() {
		// This reads the lowercase "url" extra, which is a different key from the "Url" read in
		// onCreate, and it replaces whatever urlToParse held.
		this.urlToParse = getIntent().getStringExtra("url");
		if (urlToParse == null) {
			// Every entry is scanned, so when several entries have default ID "1" and the YouTube
			// type, the last one wins. Its "/users.php" path is rewritten to "/users_json.php".
			for (int i = 0; i < multimediaData.size(); i++) {
				if (multimediaData.get(i).getDefaultID().equalsIgnoreCase("1")) {
					if (multimediaData.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.utube))) {
						urlToParse = multimediaData.get(i).getURL();
						urlToParse = urlToParse.replace("/users.php", "/users_json.php");
					}
				}
			}
		}
		if (urlToParse != null) {
			progressBar.setVisibility(View.VISIBLE);
			retrieveVideosData();
		} else {
			// With no URL found, a toast is shown and the screen closes.
			Toast.makeText(this, "No Videos Available", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView parent, View item, int position, long id) {

	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(this, DetailVideo.class);
		// The position indexes videos, the same list handed to the adapter.
		Videos video = videos.get(position);
		intent.putExtra("content", video.getContent());
		intent.putExtra("title", video.getTitle());
		intent.putExtra("Title", video.getTitle());
		intent.putExtra("thumbnail", video.getVideoThumbnails());
		intent.putExtra("contenturl", video.getLink());
		// A missing view count is sent as "0".
		intent.putExtra("viewcount", video.getVideoViewCount() != null ? video.getVideoViewCount() : "0");
		intent.putExtra("largethumb", video.getVideoThumbnails());
		intent.putExtra("average", video.getRating().getAverage());
		intent.putExtra("likes", video.getLikeCount());
		intent.putExtra("disLikes", video.getDislikeCount());
		// This overwrites the "Title" extra set from the video just above, so the list's own title
		// wins when it is known.
		if (title != null) {
			intent.putExtra("Title", title);
		}
		startActivityForResult(intent, 0);
		ApplicationController.sendTrackerEvent("Multimedia", "Video Selected", video.getTitle(), 0);
	}

	private void retrieveVideosData() {
		progressBar.setVisibility(View.VISIBLE);

		// The anonymous TypeToken keeps the generic type ArrayList<Videos>, so Gson builds Videos
		// objects and not plain maps.
		Type listType = new TypeToken<ArrayList<Videos>>() {
		}.getType();

		DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this, "videos", "videos", "videos", urlToParse, listType, true, this);
		downloadTask.execute();
	}

	@Override
	public void onGsonListReceived(ArrayList<?> theResultData, int result) {
		this.progressBar.setVisibility(View.GONE);
		if (result == HttpURLConnection.HTTP_OK && theResultData != null) {
			// This is an unchecked cast: the list is assumed to hold Videos because of the
			// listType passed in retrieveVideosData.
			this.videos = (List<Videos>) theResultData;
			if (videos.size() == 1) {
				// A single video opens its detail page directly
				finish();
				// finish only marks the activity to close, so onItemClick can still start
				// DetailVideo. A zero transition hides the switch, and no adapter is ever set in
				// this case.
				overridePendingTransition(0, 0);
				onItemClick(this.recyclerView, 0);
			} else {
				adapter = new VideosAdapter(this.videos);
				recyclerView.setAdapter(adapter);
			}
		} else {
			Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		// An empty list is returned for the base class's parcelable model list.
		return new ArrayList<>();
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Videos.CREATOR;
	}
}
