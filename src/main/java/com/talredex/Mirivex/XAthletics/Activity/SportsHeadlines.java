/*
 * Shows athletics news headlines for the game and campus passed in the launching intent, and opens
 * a chosen headline in NewsDetails. Each resume calls retreiveFeed, which starts a
 * DownloadOrRetreiveTask only when newsFeedParser holds no news; otherwise it calls
 * onFeedRetrevied(200) itself. Either way onFeedRetrevied decides the outcome: it shows a toast,
 * shows the no-network dialog, or calls setList, which binds CustomAdapter to the parser's own
 * news list. The parser is the shared state, so list positions, click indexes and cached news all
 * refer to that one list.
 */
package com.talredex.Mirivex.XAthletics.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.News;
import com.talredex.Mirivex.XAthletics.Parser.NewsFeedParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class loads and display the News related to athletics
 */
public class SportsHeadlines extends BaseFrameActivity implements OnFeedRetreivedListener,
		AdapterView.OnItemClickListener {

	String strGameName;
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Sent as the "c" query parameter only when showallList is false.
	 */
	private static final int MAX_COUNT_OF_HEADLINES = 150;
	private NewsFeedParser newsFeedParser = new NewsFeedParser();
	static boolean finish_flag = false;
	private ListView listview;
	/**
	 * Saved by onItemClick and restored by setList, so the scroll position survives a trip to
	 * NewsDetails and back.
	 */
	private Parcelable listState;
	private String selectedCampusID;
	private boolean showallList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		strGameName = null;
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xathletics_athleticnews_main);
		// The intent must carry extras. GameName becomes the title, and athleticsCampusID becomes
		// both the campus filter and part of the cache key.
		Bundle data = getIntent().getExtras();
		strGameName = data.getString("GameName");
		selectedCampusID = data.getString("athleticsCampusID");

		setActivityTitle(strGameName);

		// When this resource flag is true, no count cap is sent and the server decides how many
		// headlines to return.
		showallList = getResources().getBoolean(R.bool.showallSportsNewsList);

		listview = (ListView) findViewById(R.id.xathletics_newsmain_list);

		listview.setDividerHeight(1);
		Utils.enableFocusToList(this, listview);
		// Pointing next-focus-right at the list itself keeps a right key press from moving focus
		// out of the list.
		listview.setNextFocusRightId(R.id.xathletics_newsmain_list);

		setFocusFlowToBB(listview, R.id.xathletics_newsmain_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. After returning from NewsDetails the parser still holds its news,
		// so the list is rebuilt without a new download.
		retreiveFeed();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (newsFeedParser.getNews() == null || newsFeedParser.getNews().size() == 0) {
			downloadHeadlines();
		} else {
			// 200 equals HTTP_OK, so cached news take the same display path as a successful
			// download.
			onFeedRetrevied(200);
		}
	}

	/**
	 * Requests the headlines with the cap, the campus filter and the campus's cache key.
	 */
	private void downloadHeadlines() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (!showallList) {
			// Example: with showallList false and campus "12", the parameters are c=150 and
			// CampusId=12.
			params.add(new BasicNameValuePair("c", Integer.valueOf(MAX_COUNT_OF_HEADLINES)
					.toString()));
		}
		// A null, "none" or empty campus adds no CampusId, and the feed is left unfiltered.
		if (selectedCampusID != null && !selectedCampusID.equals("none")
				&& !selectedCampusID.isEmpty()) {
			params.add(new BasicNameValuePair("CampusId", selectedCampusID));
		}

		String url = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed);

		if (params.size() > 0) {
			url = Utils.buildFeedUrl(this, R.string.athleticsNewsFeed, params);
		}

		// The cache key includes the campus ID, so campus "12" gives "Athletics_News_12" and a
		// null campus gives "Athletics_News_null".
		downloadTask = new DownloadOrRetreiveTask(this, "Athletics_News_"
				+ selectedCampusID, null, url, newsFeedParser, false, this);
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Cancels a download that may still be running when the activity is destroyed.
		if (downloadTask != null)
			downloadTask.cancel(true);

	}

	@Override
	protected void onNoDataDialogOKClicked() {
		progressBar.setVisibility(View.VISIBLE);
		// A retry always downloads and skips the check for cached news in retreiveFeed.
		downloadHeadlines();
	}

	private void setList() {
		listview.setAdapter(new CustomAdapter(this, newsFeedParser.getNews(),
				R.layout.xathletics_common_news_row));
		listview.setOnItemClickListener(this);
		progressBar.setVisibility(View.GONE);
		if (listState != null)
			listview.onRestoreInstanceState(listState);
	}

	@Override
	public void onFeedRetrevied(int status) {

		if (status == HttpURLConnection.HTTP_OK) {
			// An OK response with no items hides the progress bar and shows a toast instead of an
			// empty list.
			if (newsFeedParser.getNews().size() == 0) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.athletics_news_none, Toast.LENGTH_LONG).show();
			} else {
				setList();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long rowId) {
		// Captured before leaving so setList can restore it on return.
		listState = listview.onSaveInstanceState();
		Intent i = new Intent(this, NewsDetails.class);
		// The index points straight into the parser's list, which is valid because the adapter is
		// backed by that same list.
		i.putExtra("Link", newsFeedParser.getNews().get(index).getLink());
		i.putExtra("Des", newsFeedParser.getNews().get(index).getDescription());
		i.putExtra("PubDate", newsFeedParser.getNews().get(index).getPubDate());
		i.putExtra("Title", newsFeedParser.getNews().get(index).getTitle());
		i.putExtra("imageThumbnailUrl", newsFeedParser.getNews().get(index).getImageURL());
		i.putExtra("TitleBarName", newsFeedParser.getNews().get(index).getTitle());

		startActivityForResult(i, 0);
		ApplicationController.sendTrackerEvent("Athletics", "News Article Selected", newsFeedParser
				.getNews().get(index).getTitle(), 0);
	}

	/**
	 * Array adapter for list to override the getView() and provide customized
	 * view.
	 */
	class CustomAdapter extends ArrayAdapter<News> {
		Activity context;
		ArrayList<News> items;
		String list;
		int resource;

		CustomAdapter(Activity context, ArrayList<News> items, int resource) {
			super(context, resource, items);
			this.context = context;
			this.items = items;
			this.resource = resource;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Inflates a new row only when no recycled view is offered.
			if (v == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				v = inflater.inflate(resource, null);
			}

			// Unless the bottom bar is the wheel layout, the last row gets density-scaled bottom
			// padding (density 2.0 gives 80 px). Every other row is reset to 0 because it may be a
			// recycled last row.
			if (bottomBarType != com.talredex.Mirivex.R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					v.setPadding(0, 0, 0, (int) (ApplicationController.density * 40));
				} else {
					v.setPadding(0, 0, 0, 0);
				}
			}

			// A thumbnail is loaded only when the item allows images and has an image URL.
			if (getItem(position).isShowImage()
					&& getItem(position).getImageURL() != null) {
				ImageView thumbnail = (ImageView) v
						.findViewById(R.id.xathletics_commonnews_imgNews);
				thumbnail.setTag(getItem(position).getImageURL());
				Utils.displayImage(getItem(position).getImageURL(), getContext(),
						thumbnail, new Utils.ImageConfig(){
					@Override
					public int getWidth() {
						// Converts 60 dp to pixels for the target width. At density 1.5 this gives
						// 90.
						return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, SportsHeadlines.this.getResources().getDisplayMetrics());
					}
					
					@Override
					public int getHeight() {
						return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, SportsHeadlines.this.getResources().getDisplayMetrics());
					}
					
					@Override
					public boolean isFixAspect() {
						return false;
					}
				});
				thumbnail.setVisibility(View.VISIBLE);
			}

			TextView title = (TextView) v.findViewById(R.id.xathletics_commonnews_label);
			TextView desc = (TextView) v.findViewById(R.id.xathletics_commonnews_date);
			title.setText(items.get(position).getTitle());
			desc.setText(items.get(position).getDescription());
			// Items that do not allow images or have no image URL have their thumbnail hidden,
			// including on recycled rows.
			if (!getItem(position).isShowImage()
					|| getItem(position).getImageURL() == null)
				v.findViewById(R.id.xathletics_commonnews_imgNews).setVisibility(View.GONE);

			// The cast requires the adapter's context to be a BaseActivity. getCustomRow has the
			// final say on the returned row.
			return ((BaseActivity) context).getCustomRow(context, v);
		}
	}
}
