/*
 * Puts a directory feature behind a login and then sends the user on to the activity class named
 * in the "activity_name" extra. When the saved username and password are not the literal string
 * "Null", the form is skipped; otherwise loginSuccess runs once the base class accepts the form.
 * With "isInitialCategory" false the target opens straight away. With it true, the user's
 * categories are downloaded and onFeedRetrevied either picks the target tag or opens a category
 * list. userid and passwd are filled in before that download, and launchActivity passes them on
 * with the module ID and title.
 */
package com.talredex.Mirivex.Common.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.Directory.Model.Category;
import com.talredex.Mirivex.Directory.Parser.DirectoryCategoryParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonLogin extends BaseLoginActivity implements
		OnFeedRetreivedListener {
	protected int moduleID;
	protected DirectoryCategoryParser categoryParser = new DirectoryCategoryParser();
	protected String userid;
	protected String passwd;
	private Class<?> targetActivity;
	private DownloadOrRetreiveTask downloadTask;
	protected TextView tvHeading;
	private String title;
	private boolean useInitialCategory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		useInitialCategory = getIntent().getBooleanExtra("isInitialCategory",
				false);
		this.tvLoginMesage1.setVisibility(View.VISIBLE);
		this.tvLoginMesage2.setVisibility(View.VISIBLE);
		dontStoreCredentials = getResources().getBoolean(
				R.bool.dontStoreCredentials);
		title = getIntent().getStringExtra("Title");
		tvHeading = (TextView) findViewById(R.id.tv_directory_label);

		String className = getIntent().getStringExtra("activity_name");
		try {
			// An unknown, null or unloadable class name falls back to this same class, so
			// launchActivity always has a target to open.
			targetActivity = Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
			targetActivity = this.getClass();
		}

		if (title != null) {
			// Only the first word of the upper-cased title is shown, so "staff directory" becomes
			// "STAFF".
			tvHeading.setText(title.toUpperCase().split(" ")[0]);
		}
		// -1 means no module ID was passed, and launchActivity forwards it unchanged.
		moduleID = getIntent().getIntExtra("ModuleID", -1);
		// The check ignores case, so "null" or "NULL" also counts as no saved value and leaves the
		// form showing.
		if (!username.equalsIgnoreCase("Null")
				&& !password.equalsIgnoreCase("Null")) {
			if (!useInitialCategory) {
				launchActivity(username, passwd, null);
			} else {
				setActivityTitle("Directory");
				// The form is hidden while categories download because the saved values are used
				// in its place.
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
		if (!dontStoreCredentials) {
			// Saving USERID and Password into prefs
			SharedPreferences.Editor editor = prefsLoginDetails.edit();
			editor.putString("directory_username", editTextUsername.getText()
					.toString().trim());
			editor.putString("directory_password", editTextPassword.getText()
					.toString().trim());
			editor.commit();
		}
		if (!useInitialCategory) {
			// Because the password is null, launchActivity adds no "password" extra on this path.
			launchActivity(editTextUsername.getText().toString().trim(), null,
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

	public void getDirectoryCategory() {
		// A parser that already holds categories skips the download, so repeated calls fetch at
		// most once per activity instance.
		if (categoryParser.getData() == null || categoryParser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			downloadTask = new DownloadOrRetreiveTask(this, "DirectoryCategory",
					null, getFilterURL(), categoryParser, false, this);
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}

	private String getFilterURL() {
		// userid must be set before this runs, since it is the only query parameter on the
		// category feed URL.
		NameValuePair usernamePair = new BasicNameValuePair("username", userid);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(usernamePair);
		return Utils.buildFeedUrl(this, R.string.directoryCategoryFeed, params);
	}

	@Override
	public void onFeedRetrevied(int status) {
		if (status == HttpURLConnection.HTTP_OK) {
			// Zero categories opens the target with no tag. One category opens it with that
			// category's tag name. Two or more hand the choice to CommonLoginCategoryList. Each of
			// the three branches ends by finishing this activity.
			if (categoryParser.getData().isEmpty()) {
				progressBar.setVisibility(View.GONE);
				launchActivity(userid, passwd, null);
			} else if (categoryParser.getData().size() == 1) {
				launchActivity(userid, passwd, categoryParser.getData().get(0)
						.getTagname());
			} else { // put user on category page.
				Intent intent = new Intent(this, CommonLoginCategoryList.class);
				intent.putExtra("username", userid);
				intent.putExtra("password", passwd);
				intent.putExtra("activity_name", targetActivity);
				intent.putParcelableArrayListExtra("categories",
						(ArrayList<Category>) categoryParser.getData());
				startActivity(intent);
				finish();
			}
		} else {
			// Any status other than HTTP 200 shows dialog 1 and keeps this screen open.
			showDialog(1);
		}
	}

	public void launchActivity(String userName, String password, String tagname) {
		// The incoming intent is reused, so every extra it already carries reaches the target too.
		Intent intent = getIntent();
		intent.setClass(this, targetActivity);
		intent.putExtra("username", userName);

		// A literal "null" string, in any case, is treated like a missing value and left out.
		if (tagname != null && !tagname.equalsIgnoreCase("null")) {
			intent.putExtra("tagname", tagname);
		}
		if (password != null && !password.equalsIgnoreCase("null")) {
			intent.putExtra("password", password);
		}
		intent.putExtra("ModuleID", moduleID);
		intent.putExtra("Title", title);
		startActivity(intent);
		// Finishing takes the login screen off the back stack.
		finish();

	}
}
