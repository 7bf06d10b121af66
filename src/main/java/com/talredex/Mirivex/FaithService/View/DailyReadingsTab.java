/*
 * Shows daily readings as a list in a tab and opens a details screen for the reading the user
 * taps. Each resume fetches the feed through DownloadOrRetreiveTask unless a non-empty list is
 * already held. Results arrive in onGsonReceived, which builds the adapter on success, shows
 * dialog 0 when the list is null or empty and dialog 1 for a non-200 status. OK on the no-data
 * dialog runs the fetch again.
 */
package com.talredex.Mirivex.FaithService.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseTabContentView;
import com.talredex.Mirivex.FaithService.Activity.DailyReadingsDetails;
import com.talredex.Mirivex.FaithService.Model.Reading;
import com.talredex.Mirivex.FaithService.Model.Readings;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;

public class DailyReadingsTab extends BaseTabContentView implements OnGsonRetreivedListener {

	private ListView listView;
	private ProgressBar progressBar;
	private Context context;
	private DownloadOrRetreiveTask task;
	private Readings readings;
	
	public DailyReadingsTab(Context context) {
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

		Utils.enableFocusToList(con, listView);
		
		con.getResources().getString(R.string.primary_ui);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}
	
	private void retreiveFeed() {

		listView.setVisibility(View.GONE);
		
		progressBar.setVisibility(View.VISIBLE);
		// A held, non-empty list is reused and passed back with 200 (HTTP_OK), so it takes the
		// same display path as a download.
		if(readings==null||readings.getReadings().isEmpty()){
			task = new DownloadOrRetreiveTask(context, "readings", null,
					"readings", Utils.buildFeedUrl(context, R.string.faithreadings), readings, Readings.class, false, this);
			
			task.execute();			
		}else{
			onGsonReceived(readings, 200);
		}

		
	}
	
	@Override
	public void onGsonReceived(Object response, int statusCode) {	
		// Hiding the spinner first keeps it hidden on the dialog paths as well as on success.
		progressBar.setVisibility(View.GONE);
		if(statusCode == HttpURLConnection.HTTP_OK) {
			readings = (Readings) response;
			if (readings != null && !readings.getReadings().isEmpty()) {
				setListView();				
			}else{
				showDialog(0);
			}
		}else{
			showDialog(1);
		}
		
	}

	private void setListView() {
		listView.setAdapter(new ReadingsAdapter(context,
				R.layout.faithservice_saint_row, readings.getReadings()));
		
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
				
		// Unlike the podcast tab, row clicks are always enabled here, whatever the accessibility
		// setting.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View row, int position,
					long id) {

				Intent intent = new Intent(context, DailyReadingsDetails.class);
				// Reading must be Parcelable, and context must be an Activity for
				// startActivityForResult with request code 0.
				intent.putExtra("reading", readings.getReadings().get(position));
								
				// The tracker gets the tapped reading's title before the details screen starts.
				ApplicationController.sendTrackerEvent("Readings Selected", readings.getReadings().get(position).getTitle());
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
	}
	
	private class ReadingsAdapter extends ArrayAdapter<Reading> {
		int resourceID; // our custom layout

		public ReadingsAdapter(Context context, int resource,List<Reading> objects) {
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

			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if (position == this.getCount() - 1) {
					// The padding is density times 40 truncated to an int; a density of 1.5 gives
					// 60 pixels.
					convertView.setPadding(0, 0, 0, (int)(ApplicationController.density * 40));
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}
			}

			// The row layout's date view is hidden for every reading, since readings show only a
			// title and short text.
			convertView.findViewById(R.id.faithservice_saint_date).setVisibility(View.GONE);
			
			TextView txtTitle = (TextView) convertView.findViewById(R.id.faithservice_saint_title);
			// A null title or short text becomes an empty string; otherwise Html.fromHtml renders
			// any markup before display.
			if (getItem(position).getTitle() != null) {
				txtTitle.setText(Html.fromHtml(getItem(position).getTitle()));
			} else {
				txtTitle.setText("");
			}

			TextView readingTxt = (TextView) convertView.findViewById(R.id.faithservice_saint_desc);

			if (getItem(position).getPrayerShortText() != null) {
				readingTxt.setText(Html.fromHtml(getItem(position).getPrayerShortText()));
			} else {
				readingTxt.setText("");
			}
			
			return convertView;
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// Retries the fetch after the user confirms the no-data dialog.
		retreiveFeed();
	}

}
