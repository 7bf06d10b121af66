package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;
import com.talredex.Mirivex.XMultimedia.Parser.PhotoStreamParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PhotostreamCategories extends BaseRetrieveListActivity {

	private String title;
	private int callingFromModule;
	private PhotoStream photostreamData;
	private PhotoStreamParser photostreamparser;
	

	// Function: onCreate()
	// Description: Create the view by calling super.onCreate() method and set the title of the activity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Defaults to module 10 like Photostream. The same module id forms the shared
		// "photostream_<id>" key.
		callingFromModule = getIntent().getIntExtra("ModuleID", 10);
		title = getIntent().getStringExtra("Title");
		if (title == null) {
			title = getResources().getString(R.string.categories);
		}
		setActivityTitle(title);
	}

	// Function: onResume()
	// Description: retrieve the feed

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	// Function: onFeedRetrevied
	// Description: When the feed is retrieved then set the feed else show the given dialogs

	@Override
	public void onFeedRetrevied(int resultCode) {
		// 200 with at least one feed fills the list. 200 with no feeds shows dialog 0, and any
		// other code shows dialog 1.
		if (resultCode == HttpURLConnection.HTTP_OK) {
			photostreamData = photostreamparser.getData();
			if (photostreamData.getFeeds().size() > 0) {
				setList();
			} else {
				showDialog(DIALOG_NO_DATA);
			}
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	// Function: retreiveFeed() 
	// Description: If the feed is null then create an URL for retrieving the feed

	@Override
	protected void retreiveFeed() {
		// Fetched once per instance. Later resumes rebuild the list from the stored data.
		if (photostreamData == null) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mid", ""
					+ callingFromModule));
			String url = Utils.buildFeedUrl(getApplicationContext(),
					R.string.photostreamfeed, params);
			photostreamparser = new PhotoStreamParser();
			downloadTask = new DownloadOrRetreiveTask(this, "photostream_"
					+ callingFromModule, null, url, photostreamparser, false,
					this);
			downloadTask.execute();
		} else {
			if (photostreamData.getFeeds().size() > 0) {
				setList();
			}
		}
	}

	// Function: setList() 
	// Description: If the category list count is greater than zero then set the list to listview

	@Override
	protected void setList() {

		// Checked again because setList can be reached without a loaded feed.
		if (photostreamData != null && photostreamData.getFeeds().size() > 0) {
			CustomAdapter adapter = new CustomAdapter(
					PhotostreamCategories.this, R.layout.common_normal_row,
					photostreamData.getFeeds());
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			setListPositon();
		} else {
			Toast.makeText(this, "No Categories Found", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// Function: onKeyDown(int keyCode,KeyEvent event) 
	// Description: When the back button is pressed then start the photostream page and finish the current activity

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts a Photostream with no category extras, so it lists all images, and finishes this
		// screen. The key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PhotostreamCategories.this,
					Photostream.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Function: onBackButtonPressed(View btn) 
	// Description: When the back button clicked then start new activity Photostream and finish current activity

	@Override
	protected void onBackButtonPressed(View btn) {
		// The toolbar back button does the same as the hardware back key.
		super.onBackButtonPressed(btn);
		Intent intent = new Intent(PhotostreamCategories.this,
				Photostream.class);
		startActivity(intent);
		finish();
	}

	// Function: onListItemClick(ListView parent, View view, int position, long id) 
	// Description: Get the feed of the clicked row and start Photostream for that category

	@Override
	protected void onListItemClick(ListView parent, View view, int position,
			long id) {
		// The Feed comes from the row tag set in CustomAdapter.getView.
		PhotoStream.Feed feed = (PhotoStream.Feed) view.getTag();
		Intent intent = new Intent(PhotostreamCategories.this, Photostream.class);
		intent.putExtra("categoryId", feed.getID());
		intent.putExtra("categoryType", feed.getType());
		intent.putExtra("Title", feed.getName());

		// marks where Photostream has been called from
		
		intent.putExtra("calledfrom", "bottombar");
		startActivity(intent);	
	}

	// Class: CustomAdapter 
	// Description: It is an Array Adapter of Type PhotoStream.Feed

	class CustomAdapter extends ArrayAdapter<PhotoStream.Feed> {

		private Activity context;

		private int resourceID;

		public CustomAdapter(Context mcontext, int resourceId,
				List<PhotoStream.Feed> objects) {
			super(mcontext, resourceId, objects);
			this.context = (Activity) mcontext;
			this.resourceID = resourceId;
		}

		// Function: getView(int position, View convertView, ViewGroup parent)
		// Description: Create and set the view based on the bottom bar type

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
			}

			// The last row gets 40 extra bottom padding unless the wheel bottom bar is used. Other
			// rows are reset to 0 because views are recycled.
			if (bottomBarType != R.layout.ui_bottombar_wheel
					) {
				if (position == getCount() - 1) {
					convertView.setPadding(0, 0, 0, Utils.dipConverter(context, 40));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}
			TextView txtView = (TextView) convertView
					.findViewById(R.id.common_normalrow_Entry);
			PhotoStream.Feed feed = getItem(position);
			txtView.setText(feed.getName());
			// onListItemClick reads this tag to find the Feed.
			convertView.setTag(getItem(position));
			// The row is passed through getCustomRow before it is shown.
			return ((BaseActivity) context).getCustomRow(context, convertView);
		}
	}

}
