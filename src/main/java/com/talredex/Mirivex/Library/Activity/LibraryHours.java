/*
 * Shows library opening hours read from a feed, as one block per parsed Hour with a table row for
 * each day/time line. onCreate reads the SubModuleID and Title extras, applies themed images when
 * an ID is given, then calls retreiveFeed. retreiveFeed either reuses data the parser already
 * holds or starts a DownloadOrRetreiveTask that fills the parser and calls back onFeedRetrevied.
 * processHoursList builds the views, and expandListener toggles a block using the view list stored
 * in its tag; an empty or failed download raises a dialog, and onNoDataDialogOKClicked retries.
 */
package com.talredex.Mirivex.Library.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Hour;
import com.talredex.Mirivex.Library.Parser.HoursFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LibraryHours extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private HoursFeedParser parser = new HoursFeedParser();
	private LinearLayout hoursLayout;
	private DownloadOrRetreiveTask downloadTask;
	private int smid;

	/**
	 * The tag must be an ArrayList holding the table, header and button in that order, as
	 * processHoursList stores it; each click swaps between a hidden table with closed header and
	 * expand icon, and a shown table with open header and collapse icon.
	 */
	private View.OnClickListener expandListener = new View.OnClickListener() {

		public void onClick(View v) {
			ArrayList<View> viewList = (ArrayList<View>) v.getTag();
			View customTable = viewList.get(0);
			View header = viewList.get(1);
			View button = viewList.get(2);
			if (customTable.getVisibility() == View.GONE) {
				customTable.setVisibility(View.VISIBLE);
				header.setBackgroundResource(R.drawable.libraryhoursheader_open);
				((ImageView)button).setImageResource(R.drawable.collapsebutton);
			} else {
				customTable.setVisibility(View.GONE);
				header.setBackgroundResource(R.drawable.libraryhoursheader_closed);
				((ImageView)button).setImageResource(R.drawable.expandbutton);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.library_libraryhours_main);

		// -1 marks a missing extra and skips the theming below; retreiveFeed adds the smid
		// parameter only for values above zero, so 0 also gets the plain feed URL.
		smid = getIntent().getIntExtra("SubModuleID", -1);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(TextUtils.isEmpty(title) ? getString(R.string.libraryhoursheading) : title);

		hoursLayout = (LinearLayout) findViewById(R.id.library_hours_main_listlayout);
		ImageView mainLayout = (ImageView)findViewById(R.id.library_hours_main_mainlayout);
		ImageView mainLayoutLogo = (ImageView)findViewById(R.id.library_hours_main_logo);
		if(smid!=-1){
			ThemeManager.changeImageView(mainLayout, "library_hours_main_mainlayout_" + smid);
			ThemeManager.changeImageView(mainLayoutLogo, "library_hours_main_logo_" + smid);
		}
		retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any download started by retreiveFeed when the screen is torn down.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The parser keeps its data for the activity's life, so a filled parser is shown without
		// downloading again.
		if (parser.getData().size() == 0){
			String url;
			if(smid>0){
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// For example, smid 7 adds the parameter smid=7 to the feed URL.
				params.add(new BasicNameValuePair("smid", String.valueOf(smid)));
				url = Utils.buildFeedUrl(context, R.string.libraryHoursFeed, params);
			}
			else{
				url=Utils.buildFeedUrl(this.getApplicationContext(), R.string.libraryHoursFeed);
			}

			// Passes this activity as the listener, so the result arrives in onFeedRetrevied.
			downloadTask = new DownloadOrRetreiveTask(this, "LibraryHours", null, url, parser, false, this);
			downloadTask.execute();
		}
		else{
			setList();
		}
	}

	private void setList() {
		processHoursList();
		progressBar.setVisibility(View.GONE);
	}

	private void processHoursList() {
		LayoutInflater inflater = LayoutInflater.from(this);
		int count = 0;
		for (Hour hour : parser.getData()) {
			View hourBlock = inflater.inflate(R.layout.library_libraryhours_block, null);
			final TextView title = (TextView) hourBlock.findViewById(R.id.library_hours_block_title);
			title.setText(hour.getTitle());
			Utils.enableFocus(context, title);
			title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// A focused title turns red and returns to black when focus leaves.
						title.setTextColor(context.getResources().getColor(R.color.solid_red));
					} else {
						title.setTextColor(context.getResources().getColor(R.color.black));
					}
				}
			});
			
			ImageView button = (ImageView) hourBlock.findViewById(R.id.library_hours_block_expandButton);
			Utils.enableFocus(context, button);
			TableLayout customTable = (TableLayout) hourBlock.findViewById(R.id.library_hours_block_tablelayout);
			for (Hour.Line line : hour.getLines()) {
				View row = inflater.inflate(R.layout.library_libraryhours_row, null);
				TableRow tableRow = (TableRow) row.findViewById(R.id.library_hours_row_layout);
				Utils.enableFocus(context, tableRow);
				((TextView) row.findViewById(R.id.library_hours_row_dayCell)).setText(line.getDays());
				((TextView) row.findViewById(R.id.library_hours_row_timeCell)).setText(line.getTimes());
				customTable.addView(row);
			}
			
			// The first block stays open with its button hidden; each later block gets the tag
			// list and expandListener on both its title and its button.
			if (count > 0) {
				customTable.setVisibility(View.GONE);
				ArrayList<View> viewList = new ArrayList<View>();
				viewList.add(customTable);
				viewList.add(title);
				viewList.add(button);
				title.setTag(viewList);
				title.setOnClickListener(expandListener);
				button.setTag(viewList);
				button.setOnClickListener(expandListener);
				title.setBackgroundResource(R.drawable.libraryhoursheader_closed);
			} else {
				button.setVisibility(View.GONE);
				title.setBackgroundResource(R.drawable.libraryhoursheader_open);
			}
			
			// For later blocks this runs expandListener once, so the table hidden just above
			// becomes visible with the open header and collapse icon; the first block's button has
			// no click listener.
			button.performClick();
			hoursLayout.addView(hourBlock);
			count++;
		}
	}

	@Override
	public void onFeedRetrevied(int responseCode) {
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// An OK response with nothing parsed shows dialog 0; any other response code shows
			// dialog 1.
			if (parser.getData().size() == 0) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else
				setList();
		} else {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			showDialog(1);
		}

	}
	
	/**
	 * Re-runs retreiveFeed; while the parser is still empty, this starts a fresh download.
	 */
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

}
