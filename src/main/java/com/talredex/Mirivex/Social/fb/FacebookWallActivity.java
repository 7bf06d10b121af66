/*
 * Shows a Facebook page in the inherited web view. On create it reads the title, module id and
 * district flag from the launching intent, then fetches the social feed and loads the mobile
 * Facebook URL built from the first Facebook item's page id. In district apps the forward button
 * opens FbCategoryList for a result. The page id it returns replaces the loaded page and is stored
 * in shared preferences together with the chosen school id, which FbCategoryList reads back to
 * mark that school.
 */
package com.talredex.Mirivex.Social.fb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Model.FacebookItem;
import com.talredex.Mirivex.Social.parser.SocialFeedParser;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookWallActivity extends URLWebViewAPI {

	/**
	 * social feed parser
	 */
	private SocialFeedParser socialFeedParser = new SocialFeedParser();
	/**
	 * Shared preferences for storing page id
	 */
	protected SharedPreferences mPrefs;

	/**
	 * module id
	 */
	private int moduleID;
	/**
	 * To check if app is district apps
	 */
	private boolean isDistrictApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPrefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
		isDistrictApp = getIntent().getExtras().getBoolean("isDistrict", false);
		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.FACEBOOK);
		setActivityTitle(getIntent().getExtras().getString("Title", "Facebook"));
		// case for district apps
		if (ApplicationController.isDistrictApp && isDistrictApp
				&& ApplicationController.isSchoolsSaved) {
			isDistrictApp = true;
			// The schools forward button replaces the share button only when the app-wide district
			// flag, the intent flag and the saved-schools flag all hold.
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.schools));
			forwardTextView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.GONE);

		}
		// Runs after the buttons are set up, so a feed that is already parsed can load the page
		// straight away.
		retreiveFeed();
	};

	/**
	 * this method will retreive the data from servr
	 */
	private void retreiveFeed() {
		// The module id is sent as mid only when it is positive, so a zero or negative ModuleID
		// requests the feed without that parameter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// add module id
		if (moduleID > 0)
			params.add(new BasicNameValuePair("mid", String
					.valueOf(moduleID)));
		String url = Utils.buildFeedUrl(context, R.string.socialfeed, params);
		// A null or empty Facebook list starts the download task under the key SocialFeed;
		// existing data goes straight to onFeedRetreived as if HTTP 200 had arrived.
		if (socialFeedParser.getFacebookData() == null
				|| socialFeedParser.getFacebookData().size() == 0)
			new DownloadOrRetreiveTask(context, "SocialFeed", null, url,
					socialFeedParser, true,
					new OnFeedRetreivedListener() {

						@Override
						public void onFeedRetrevied(int resultCode) {
							onFeedRetreived(resultCode);
						}
					}).execute();
		else
			onFeedRetreived(HttpURLConnection.HTTP_OK);

	}

	/**
	 * A status code of 200 means success. Only the first Facebook item's page id is used. The progress
	 * bar is hidden whatever the result.
	 */
	public void onFeedRetreived(int statusCode) {
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (socialFeedParser.getFacebookData() != null
					&& !socialFeedParser.getFacebookData().isEmpty()) {
				FacebookItem facebookItem = socialFeedParser.getFacebookData()
						.get(0);
				if (facebookItem != null) {
					strLink = "https://m.facebook.com/"
							+ facebookItem.getPageId();
					// strLink is set even when there is no web view yet, and only the page load is
					// skipped.
					if (webview != null) {
						webview.stopLoading();
						webview.loadUrl(strLink);
					}
				}
			}
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		super.onForwardButtonPressed(v);
		// The list opens only when the intent flagged a district app; request code 0 is not
		// checked again in onActivityResult.
		if (isDistrictApp) {
			Intent intent = new Intent(context, FbCategoryList.class);
			intent.putExtra("ModuleID", moduleID);
			startActivityForResult(intent, 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK carries extras here, and FbCategoryList sets it only after finding a
			// non-empty page id.
			String fbPageId = data.getStringExtra("page_id");
			strLink = "https://m.facebook.com/" + fbPageId;
			webview.stopLoading();
			webview.loadUrl(strLink);
			// Each key is written in its own edit; fb_school_id falls back to 0 when the extra is
			// missing, and FbCategoryList's adapter uses it for the checkmark.
			mPrefs.edit().putString("fb_page_id", fbPageId)
					.commit();
			mPrefs.edit()
					.putInt("fb_school_id",
							data.getIntExtra("fb_school_id", 0))
					.commit();
		}

	}

}
