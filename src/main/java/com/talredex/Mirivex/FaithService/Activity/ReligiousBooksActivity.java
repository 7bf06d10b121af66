/*
 * Lists religious books from a feed and opens the chosen one: entries typed "link" open their text
 * as a URL in a web view, and every other entry is wrapped in a Prayer and shown by PrayerDetails.
 * Each onResume calls retreiveFeed, which reuses the already loaded ReligiousBook when it has
 * entries and otherwise starts a DownloadOrRetreiveTask with this activity as its listener.
 * onGsonReceived stores a successful non-empty result and calls setList. setList either fills the
 * list, or, when there is a single book and the showSinglePrayer flag is false, closes this screen
 * and opens that book at once.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FaithService.Model.Prayer;
import com.talredex.Mirivex.FaithService.Model.ReligiousBook;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.net.HttpURLConnection;
import java.util.List;

public class ReligiousBooksActivity extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

	/**
	 * Last successful feed result, kept across onResume so the feed is only fetched again while
	 * this is null or empty.
	 */
	private ReligiousBook religiousbooks;
	/**
	 * Read from R.bool.showSinglePrayer in setList; false means a one-book list is skipped and the
	 * book opens straight away.
	 */
	private boolean showSingleItem=false;
	private DownloadOrRetreiveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		if (title == null) {
			setActivityTitle(R.string.prayers_heading);
		} else {
			setActivityTitle(title);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		String type = religiousbooks.getReligiousbooks().get(position)
				.getType();

		// The type check ignores case, so "LINK" also matches; for link entries the book text
		// field holds the URL to open.
		if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("link")) {
			Intent intent = new Intent(this, URLWebViewAPI.class);
			intent.putExtra("Title", getActivityTitle());
			intent.putExtra("Url", religiousbooks.getReligiousbooks()
					.get(position).getReligiousBookText());
			startActivity(intent);
		} else {
			// Non-link books reuse the prayer screen by copying the book's title and text into a
			// new Prayer, whose HTML PrayerDetails then strips.
			Intent intent = new Intent(this, PrayerDetails.class);
			Prayer prayer = new Prayer();
			prayer.setPrayerText(religiousbooks.getReligiousbooks().get(
					position).getReligiousBookText());
			prayer.setTitle(religiousbooks.getReligiousbooks().get(position)
					.getTitle());
			intent.putExtra("prayer", prayer);
			intent.putExtra("Title", getActivityTitle());
			startActivityForResult(intent, 0);
		}
		
		// Sent after either branch, with the book title as the event label.
		ApplicationController.sendTrackerEvent("ReligiousBooks", "Selected Book", religiousbooks.getReligiousbooks().get(position).getTitle(), 0);
		
	}

	@Override
	protected void onResume() {

		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {

		progressBar.setVisibility(View.VISIBLE);
		
		// A cached non-empty result is passed on with status 200, which equals HTTP_OK, so
		// onGsonReceived goes straight to setList without a new fetch.
		if(religiousbooks !=null&&religiousbooks.getReligiousbooks() != null&&!religiousbooks.getReligiousbooks().isEmpty()) {
			onGsonReceived(religiousbooks,200);
		} else {
			// The current, possibly null, result and ReligiousBook.class go to the task, and the
			// last argument registers this activity as its OnGsonRetreivedListener.
			task = new DownloadOrRetreiveTask(this, "religiousbooks", null,
					"religiousbooks",
					Utils.buildFeedUrl(this, R.string.faithreligiousbooks),religiousbooks,ReligiousBook.class,false,this);
			task.execute();
	}
	}

	/**
	 * Left empty; this activity acts on results in onGsonReceived.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {

	}

	class CustomListAdpater extends ArrayAdapter<ReligiousBook.Book> {
		int resourceID;

		public CustomListAdpater(Context context, int resourceId,
				List<ReligiousBook.Book> objects) {
			super(context, resourceId, objects);
			this.resourceID = resourceId;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}

			// Except with the wheel bottom bar, the last row gets extra bottom padding of 40
			// scaled by density (density 2.0 gives 80 px); other rows are set back to 0 because a
			// recycled convertView may still carry that padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == getCount() - 1) {
					convertView.setPadding(0, 0, 0,
							(int) (ApplicationController.density * 40));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}

			TextView textSource = (TextView) convertView
					.findViewById(R.id.common_normalrow_Entry);
			textSource.setText(getItem(position).getTitle());

			return context.getCustomRow(context, convertView);

		}

	}

	@Override
	public void onGsonReceived(Object object,int statusCode) {

		// A non-OK status shows dialog 1; an OK status with a null or empty book list shows dialog
		// 0.
		if ((statusCode == HttpURLConnection.HTTP_OK)) {

			religiousbooks = (ReligiousBook) object;
			if (religiousbooks != null
					&& religiousbooks.getReligiousbooks() != null
					&& !religiousbooks.getReligiousbooks().isEmpty()) {

				setList();

			} else {

				showDialog(0);
			}
		} else {
			showDialog(1);
		}

	}

	@Override
	protected void setList() {

		listView.setAdapter(new CustomListAdpater(this,
				R.layout.common_normal_row, religiousbooks.getReligiousbooks()));
		
		showSingleItem=getResources().getBoolean(R.bool.showSinglePrayer);
		
		// With a single book and no single-item list, open it directly
		if (!showSingleItem && listView.getCount() < 2) {
			// setList only runs with a non-empty list, so here the count is exactly 1; the row
			// view for position 0 is built only to pass to onListItemClick, and finish with a zero
			// transition runs first so this list closes without animation while the book opens.
			View view = listView.getAdapter().getView(0, null, null);
			finish();
			overridePendingTransition(0, 0);
			onListItemClick(listView, view, 0, 0);
		} else {
			// The spinner shown in retreiveFeed is hidden only on this path.
			listView.setVisibility(View.VISIBLE);
			Utils.enableFocusToList(this, listView);
			progressBar.setVisibility(View.GONE);
			setListPositon();
		}
	}
}
