/*
 * Lists saved schools so the user can pick which school's Facebook page to show, and returns that
 * page id to the caller. On create it downloads the social feed for the module and the saved
 * school ids into a static parser shared by every instance, while the inherited school feed fills
 * the list. Tapping a school finds the Facebook item with the matching school id and finishes with
 * RESULT_OK, carrying page_id and fb_school_id. A custom adapter puts a checkmark on the school
 * stored under fb_school_id, and onDestroy cancels any running download.
 */
package com.talredex.Mirivex.Social.fb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FbCategoryList extends SchoolListActivity implements
		OnFeedRetreivedListener {
	/**
	 * DownloadOrRetreiveTask instance
	 */
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * SocialFeedParser instance
	 */
	private static SocialFeedParser socialFeedParser = new SocialFeedParser();
	/**
	 * Module id
	 */
	private int moduleID;
	/**
	 * To check if app is district apps
	 */
	private boolean isDistrictApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDistrictApp = getIntent().getExtras().getBoolean("isDistrict", false);
		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.FACEBOOK);
		// Uses progressBar and context from the parent activity, so it runs after super.onCreate.
		retriveSocialFeed();
	}

	@Override
	protected void onDestroy() {
		// Cancels a download still in progress and drops the reference when the screen is
		// destroyed.
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		if (isDistrictApp) {
			// In district apps, forward opens the plain school list for the same module id.
			Intent intent = new Intent(FbCategoryList.this,
					SchoolListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// After the parent handles the result, the progress bar is hidden and the list is built
		// only on status 200 with at least one school; otherwise dialog 0 is shown.
		super.onFeedRetrevied(statusCode);
		progressBar.setVisibility(View.GONE);
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (!schoolFeed.getSchools().isEmpty()) {
				getListData();
				setList();
			} else {
				showDialog(0);
			}
		} else {
			showDialog(0);
		}
	}

	/**
	 * Reuses the saved-school rows and adds a checkmark to the school chosen earlier.
	 */
	protected class CustomAdapter extends SavedSchoolListAdapter {

		/**
		 * Read once when the adapter is built; the default 0 marks a school only if its id is 0.
		 */
		int selectedSchoolId = mPrefs.getInt("fb_school_id", 0);

		public CustomAdapter() {
			super();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// For view type 1 the row's tag is cast to School; other row types are returned
			// unchanged.
			if (getItemViewType(position) == 1) {
				ImageView checkmarkView = (ImageView) view
						.findViewById(R.id.ui_curvedlist_arrowimage);
				// Hidden first because a recycled view may still show the checkmark of another
				// row.
				checkmarkView.setVisibility(View.INVISIBLE);
				School school = (School) view.getTag();
				if (school.getSchoolID() == selectedSchoolId) {
					checkmarkView.setVisibility(View.VISIBLE);
					checkmarkView.setImageResource(R.drawable.checkmark);
				}
			}
			return view;
		}

	}

	@Override
	protected void setList() {
		super.setList();
		// Replaces the adapter the parent has just set, so the rows get the checkmark logic.
		adapter = new CustomAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onListClicked(int position, View view) {
		// retreive selected school id
		String selectedSchoolId = ((School) view.getTag()).getSchoolID() + "";

		if (socialFeedParser != null && socialFeedParser.getFacebookData() != null) {
			String fbPageId = null;
			// The first item with a matching school id wins.
			for (FacebookItem item : socialFeedParser.getFacebookData()) {
				if (item.getSchoolId().equals(selectedSchoolId)) {
					fbPageId = item.getPageId();
					break;
				}
			}
			// A missing or empty page id keeps the screen open and shows a toast instead of
			// returning.
			if (!TextUtils.isEmpty(fbPageId)) {
				Intent returnData = new Intent();
				returnData.putExtra("page_id", fbPageId);
				returnData.putExtra("fb_school_id",
						((School) view.getTag()).getSchoolID());
				// Example: picking school 42, whose item has page id abc, returns page_id abc and
				// fb_school_id 42 to FacebookWallActivity.
				setResult(RESULT_OK, returnData);
				finish();
			} else {
				Toast.makeText(context, "FB page id not found!",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "FB page id not found!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * this method will retreive the data from servr
	 */
	protected void retriveSocialFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Because the parser is static, data fetched by an earlier instance is reused and no new
		// download starts.
		if (socialFeedParser == null
				|| socialFeedParser.getFacebookData().isEmpty()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// add module id
			params.add(new BasicNameValuePair("mid", ""
					+ moduleID));

			// Saved ids are joined with commas, so [3, 7] becomes schools=3,7; the parameter is
			// left out when the list is null.
			List<String> schoolIds = SchoolDataReader
					.loadSavedSchoolIds();
			if (schoolIds != null)
				params.add(new BasicNameValuePair("schools",
						TextUtils.join(",", schoolIds)));

			String url = Utils.buildFeedUrl(context, R.string.socialfeed,
					params);
			// The cache key includes the module id, so each module keeps its own cached social
			// feed.
			downloadTask = new DownloadOrRetreiveTask(context,
					"facebookdata_" + moduleID,
					"facebooktems_", url, socialFeedParser,
					true, new OnFeedRetreivedListener() {

						@Override
						public void onFeedRetrevied(int statusCode) {
							// This listener only reports failures: dialog 0 on a status other than
							// 200 or on missing Facebook data.
							if (statusCode == HttpURLConnection.HTTP_OK) {
								if (socialFeedParser == null
										|| socialFeedParser.getFacebookData() == null) {
									showDialog(0);
								}
							} else {
								showDialog(0);
							}
							progressBar.setVisibility(View.GONE);
						}
					});
			downloadTask.execute();

		}

	}

}
