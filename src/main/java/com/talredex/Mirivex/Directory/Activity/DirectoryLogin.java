/*
 * Signs the user in to the directory and routes to the directory screen, sometimes by way of a
 * category choice. Credentials come either from the login form, through loginSuccess, or from
 * values the base class already holds, which onCreate checks. When the useDirectoryCategory
 * resource is set, the category feed is fetched first, and onFeedRetrevied picks the next screen
 * by how many categories arrived. goToDirectory builds the final intent and finishes this
 * activity.
 */
package com.talredex.Mirivex.Directory.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseLoginActivity;
import com.talredex.Mirivex.Directory.Parser.DirectoryCategoryParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DirectoryLogin extends BaseLoginActivity implements
		OnFeedRetreivedListener {

	protected String userid;
	protected String passwd;

	protected DirectoryCategoryParser categoryParser = new DirectoryCategoryParser();
	private DownloadOrRetreiveTask downloadTask;
	private String title;
	protected int moduleID;

	private boolean useDirectoryCategory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		useDirectoryCategory = getResources().getBoolean(
				R.bool.useDirectoryCategory);
		tvLoginMesage1.setVisibility(View.VISIBLE);
		tvLoginMesage2.setVisibility(View.VISIBLE);

		dontStoreCredentials = getResources().getBoolean(
				R.bool.dontStoreCredentials);

		// Set title to the one provided by bundle arguments
		Intent intent = getIntent();
		title = intent.getStringExtra("Title");
		moduleID = intent.getIntExtra("ModuleID", -1);

		// The string "Null", in any letter case, marks a missing saved credential. The form is
		// skipped only when both values are present.
		if (!username.equalsIgnoreCase("Null")
				&& !password.equalsIgnoreCase("Null")) {
			if (!useDirectoryCategory) {
				goToDirectory(username, password, null);
			} else {
				setActivityTitle("Directory");
				// The form is hidden while categories download, because the held credentials are
				// used directly.
				loginLayout.setVisibility(View.INVISIBLE);
				userid = username;
				passwd = password;
				getDirectoryCategory();
			}
		}
	}

	@Override
	public LoginType getLoginType() {
		return LoginType.DIRECTORY_LOGIN;
	}

	@Override
	public String getLoginTitle() {
		return getResources().getString(R.string.directoryLoginTitle);

	}

	@Override
	public void loginSuccess() {

		// Credentials are saved trimmed, the same form used for the navigation below.
		if (!dontStoreCredentials) {
			// if credentials are valid, save them for future use
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("directory_username", editTextUsername.getText()
					.toString().trim());
			editor.putString("directory_password", editTextPassword.getText()
					.toString().trim());
			editor.commit();
		}

		if (!useDirectoryCategory) {
			// Passing null as the password means the Directory intent carries no password extra on
			// this path.
			goToDirectory(editTextUsername.getText().toString().trim(), null,
					null);
		} else {
			userid = editTextUsername.getText().toString().trim();
			passwd = editTextPassword.getText().toString().trim();
			getDirectoryCategory();
		}
		
	}

	@Override
	public void loginFailed() { 
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Does nothing if categories are already loaded, so a download task is created only for the
	 * first fetch.
	 */
	public void getDirectoryCategory() {
		if (categoryParser.getData() == null
				|| categoryParser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			downloadTask = new DownloadOrRetreiveTask(this,
					"DirectoryCategory", null, getFilterURL(), categoryParser,
					false, this);
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}

	private String getFilterURL() {

		NameValuePair usernamePair = new BasicNameValuePair("username", userid);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(usernamePair);
		return Utils.buildFeedUrl(this,
				R.string.directoryCategoryFeed, pairs);
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == HttpURLConnection.HTTP_OK) {
			// Routes by category count: none opens the directory unfiltered, exactly one opens it
			// filtered by that single tag, and two or more open the DirectoryCategory picker with
			// the full list.
			if (categoryParser.getData().isEmpty()) {

				progressBar.setVisibility(View.GONE);
				goToDirectory(userid, passwd, null);
			}

			else if (categoryParser.getData().size() == 1) {

				goToDirectory(userid, passwd, categoryParser.getData().get(0)
						.getTagname());
			} else {
				Intent intent = new Intent(this, DirectoryCategory.class);
				intent.putExtra("username", userid);
				intent.putExtra("password", passwd);
				intent.putParcelableArrayListExtra("categories",
						(ArrayList<? extends Parcelable>) categoryParser
								.getData());
				startActivity(intent);
				finish();

			}

		} else {
			showDialog(1);
		}

	}

	/**
	 * Optional extras are added only when meaningful: tagname and password when neither is null
	 * nor the text "null", and ModuleID when it was supplied and differs from
	 * ActivityPicker.DIRECTORY. Finishing afterwards removes this login screen from the back
	 * stack.
	 */
	public void goToDirectory(String username, String password,
                              String tagname) {
		Intent intent = new Intent(this, Directory.class);
		intent.putExtra("username", username);
		if (tagname != null && !tagname.equalsIgnoreCase("null")) {
			intent.putExtra("tagname", tagname);
		}

		if (password != null && !password.equalsIgnoreCase("null")) {
			intent.putExtra("password", password);
		}
		
		if ( moduleID != -1 && moduleID != ActivityPicker.DIRECTORY) {
			intent.putExtra("ModuleID", moduleID);
		}
		
		
		intent.putExtra("Title", title);
		startActivity(intent);
		finish();

	}
}// end of login class
