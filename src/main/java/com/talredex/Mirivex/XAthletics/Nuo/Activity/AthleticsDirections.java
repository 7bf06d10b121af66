/*
 * Lists campus directions from a feed and, after the user confirms, opens the chosen one in a map
 * app. Each resume calls retreiveFeed, which downloads through DownloadOrRetreiveTask only while
 * dirParser holds no directions; otherwise it calls onFeedRetrevied(200) directly. The callback
 * then shows a no-data or no-network dialog, or calls setList, which binds CustomAdapter to the
 * parser's list. A click looks up the position in that same parser list and builds a geo URI from
 * that entry.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.Direction;
import com.talredex.Mirivex.XAthletics.Parser.DirectionsParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is used to provide feature to get Directions of campuses.
 * 
 */
public class AthleticsDirections extends BaseRetrieveListActivity {
	private String param, feedUrl, title;
	/**
	 * moduleID defaults to 16 when the extra is missing. smid comes from the extras bundle, which
	 * must exist.
	 */
	private int moduleID, smid;
	public DirectionsParser dirParser = new DirectionsParser();
	/**
	 * Replaced by the parser's list after a successful, non-empty retrieval.
	 */
	ArrayList<Direction> dirs = new ArrayList<Direction>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleID = getIntent().getIntExtra("ModuleID", 16);
		Bundle extra = getIntent().getExtras();
		smid = extra.getInt("SubModuleID");
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		// Falls back to "Directions" when no Title extra is given.
		setText(title == null ? "Directions" : title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	public void onFeedRetrevied(int status) {
		if (status == HttpURLConnection.HTTP_OK) {
			// Get response here
			if (dirParser.getDirections().size() == 0) {
				// An OK response with no directions hides the progress bar and shows the no-data
				// dialog.
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(DIALOG_NO_DATA);
			} else {
				dirs = dirParser.getDirections();
				setList();
			}
		}

		else {
			progressBar.setVisibility(View.INVISIBLE);
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void retreiveFeed() {
		// Downloads only while the parser is empty. Later resumes reuse the parsed directions.
		if (dirParser.getDirections().size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only positive IDs are sent. Example: moduleID 16 and smid 0 yield only mid=16.
			if (moduleID > 0)
				params.add(new BasicNameValuePair("mid", "" + moduleID));
			if (smid > 0)
				params.add(new BasicNameValuePair("smid", "" + smid));

			String url = Utils.buildFeedUrl(context, R.string.athleticsdirections, params);

			// The cache key is fixed and does not depend on mid or smid.
			downloadTask = new DownloadOrRetreiveTask(this, "DirectionSearch", null, url,
					dirParser, false, this);
			downloadTask.execute();
		} else {
			onFeedRetrevied(200);
		}
	}

	@Override
	protected void setList() {
		ArrayList<Direction> list = dirParser.getDirections();
		// The adapter uses the parser's list, so click positions match the indexes used in
		// onListItemClick.
		listView.setAdapter(new CustomAdapter(this, list, R.layout.links_links_row));
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		progressBar.setVisibility(View.GONE);
		setListPositon();

	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		// Asks for confirmation before leaving the app. Only "Allow" launches the map.
		new AlertDialog.Builder(this)
				.setMessage("Open direction using Google map?")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// get the latitude and longitude
						String latitude = dirParser.getDirections().get(position).getLatitude();
						String longitude = dirParser.getDirections().get(position).getLongitude();
						String schoolname = dirParser.getDirections().get(position).getSchoolname();
						// open in google map
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
								.parse("geo:" + latitude + "," + longitude + "?q=" + schoolname));
						startActivity(intent);
					}
				}).setNegativeButton("Disallow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Declining only dismisses the dialog.
						return;
					}
				}).create().show();

	}

	class CustomAdapter extends ArrayAdapter<Direction> {
		int resourceID;

		CustomAdapter(Context context, ArrayList<Direction> courseNames, int resourceID) {
			super(context, resourceID, courseNames);
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			if (row == null) {
				// Gets the inflater from the application context and inflates only when no
				// recycled row is offered.
				LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}

			TextView label = (TextView) row.findViewById(R.id.links_row_title);
			label.setText(getItem(position).getSchoolname());

			// Each row passes through the activity's getCustomRow before it is returned.
			return context.getCustomRow(context, row);
		}

	}

}
