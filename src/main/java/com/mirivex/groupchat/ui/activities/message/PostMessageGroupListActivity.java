/*
 * Entry point for content shared from other apps. It accepts a text or image ACTION_SEND intent,
 * lists the groups the stored user may post to, and on a tap forwards the content to
 * PostMessageActivity. onCreate requires a stored uid, copies it into the static
 * Constants.GroupUID, records the shared text or image Uri, and wires search, pull-to-refresh and
 * item taps. onResume reloads the list from the local group database on every return. showProgress
 * and hideProgress use progressType to choose between the plain spinner and the swipe indicator.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.adapters.PostMessageAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity class for Group List.
 */
public class PostMessageGroupListActivity extends BaseFrameActivity implements View.OnClickListener {

	private static Group group;
	private Uri imageUri;
	/**
	 * Starts true and is cleared only for a text/plain share; it is passed on as the "isImage"
	 * extra.
	 */
	private boolean isImage = true;

	//EditText class instance
	private EditText etGroupSearch;

	//RecyclerView class instance
	private RecyclerView rvData;

	//ProgressBar class instance
	private ProgressBar progressBar;

	//PostMessageAdapter class instance
	private PostMessageAdapter adapter;

	//LinearLayoutManager class instance
	private LinearLayoutManager linearLayoutManager;

	//SwipeRefreshLayout class instance
	private SwipeRefreshLayout mSwipeRefreshLayout;

	//String class instance
	private String shareText;

	//array list declaration
	private List<GroupMember> totalGroups;

	private GroupMember selectedGroup;
	/**
	 * 0 means the plain progress bar is in use and 1 means the swipe-refresh indicator;
	 * hideProgress sets it back to 0 after a refresh.
	 */
	private int progressType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.activity_share_groups);

		// PostMessageActivity sends this static uid, so it must be set before a group is picked.
		Constants.GroupUID = DataManager.getInstance().getString(
				"key_uid", null);
		setActivityTitle("Message");

		// finish() only marks the activity to close, so the rest of onCreate still runs after this
		// toast.
		if (Constants.GroupUID == null || Constants.GroupUID.isEmpty()) {
			Toast.makeText(this,
					"Sorry, you are not logged in.\u00A0Please launch TeamReach to login.",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		backwardTextView.setVisibility(View.VISIBLE);
		leftarrow.setVisibility(View.GONE);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				isImage = false;
				handleSendText(intent); // Handle text being sent
			} else if (type.startsWith("image/")) {
				isImage = true;
				handleSendImage(intent); // Handle single image being sent
			}
		}

		rvData = (RecyclerView) findViewById(R.id.rv_data);
		linearLayoutManager = new LinearLayoutManager(this);
		rvData.setLayoutManager(linearLayoutManager);
		rvData.setHasFixedSize(true);

		etGroupSearch = (EditText) findViewById(R.id.et_search);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);

		mSwipeRefreshLayout.setColorSchemeColors(
				ContextCompat.getColor(this, R.color.orange),
				ContextCompat.getColor(this, R.color.green),
				ContextCompat.getColor(this, R.color.blue));

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The swipe layout already shows its own indicator, so only the mode is switched
				// before reloading.
				progressType = 1;
				getGroupList();
			}

		});

		etGroupSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The search action only hides the keyboard and warns when offline; it returns
				// true to consume the action and does not filter the list.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(etGroupSearch
											.getWindowToken(),
									0);

					if (!Constants.isInternetAvailable()) {
						Toast.makeText(PostMessageGroupListActivity.this.getApplicationContext(),
								"No Internet Connection, try later.",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}

				return false;
			}
		});

		etGroupSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() > 0) {
					etGroupSearch.setCursorVisible(true);
				} else {
					etGroupSearch.setCursorVisible(false);
				}

				// Spaces are stripped as they are typed, so "ab c" becomes "abc" with the cursor
				// moved to the end. setText fires this watcher again, but the second pass finds no
				// space and stops.
				if (etGroupSearch.getText().toString().contains(" ")) {
					etGroupSearch.setText(etGroupSearch.getText().toString()
							.replaceAll(" ", ""));
					etGroupSearch.setSelection(etGroupSearch.getText()
							.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});

		rvData.addOnItemTouchListener(new RecycleViewItemClickListener(this,
				new RecycleViewItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The position indexes totalGroups, the same list setView gave the
						// adapter, so the two must stay in step.
						selectedGroup = totalGroups.get(position);
						if (selectedGroup != null) {
							Intent intent = new Intent(context, PostMessageActivity.class);
							intent.putExtra("isImage", isImage);
							intent.putExtra("selectedGroup", selectedGroup);
							intent.putExtra("text", shareText);
							intent.putExtra("image", imageUri);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							startActivity(intent);
							// Closing after the hand-off means Back from the compose screen does
							// not return to this list.
							finish();
						} else {
							Toast.makeText(PostMessageGroupListActivity.this, "Unable to share message, please try again later.", Toast.LENGTH_SHORT).show();
						}
					}
				}));

		ApplicationController.sendTrackerAppScreen(this,
				Constants.GA_GROUPS_LIST_SCREEN);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume clears the search box and reloads; since onResume follows onCreate, this is
		// also the first load.
		etGroupSearch.setText("");
		showProgress();
		getGroupList();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
			case R.id.common_topbar_leftarrow:
				finish();
				break;
		}
	}

	/**
	 * Method to set view in Adapter.
	 */
	private void setView() {
		adapter = new PostMessageAdapter(this, totalGroups);
		rvData.setAdapter(adapter);
	}

	/**
	 * Method to show progress.
	 */
	private void showProgress() {
		// showProgress only has a caller in onResume, and it uses whichever mode progressType
		// holds at that time.
		if (progressType == 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			mSwipeRefreshLayout.setRefreshing(true);
		}
	}

	/**
	 * Method to hide progress.
	 */
	private void hideProgress() {
		if (progressType == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressType = 0;
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	void handleSendText(Intent intent) {
		shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	void handleSendImage(Intent intent) {
		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// A Uri that resolves into this app's own provider or data folder is dropped, so imageUri
		// stays null and the share goes on as text only.
		if (uri != null && !isOwnAppUri(uri)) {
			imageUri = uri;
		}
	}

	/**
	 * Returns true, treating the Uri as the app's own, whenever the answer can't be worked out: a
	 * content Uri with no authority, a missing path, or a path that can't be made canonical.
	 * Content Uris are matched by the owning package of their provider. File Uris, or Uris with no
	 * scheme, are matched by canonical path against the data folder. Any other scheme returns
	 * false.
	 */
	private boolean isOwnAppUri(Uri uri) {
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String authority = uri.getAuthority();
			if (authority == null) {
				return true;
			}
			ProviderInfo provider = getPackageManager().resolveContentProvider(authority, 0);
			return provider != null && getPackageName().equals(provider.packageName);
		}
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			String path = uri.getPath();
			if (path == null) {
				return true;
			}
			try {
				String filePath = new File(path).getCanonicalPath();
				String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
				// Canonical paths resolve ".." and links first. For a data folder "/d/pkg", the
				// path "/d/pkg/../pkg/a.jpg" becomes "/d/pkg/a.jpg" and matches. "/d/pkgx/a.jpg"
				// does not match, because of the added separator.
				return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
			} catch (IOException e) {
				return true;
			}
		}
		return false;
	}

	/**
	 * method to get the group list .
	 */
	private void getGroupList() {
		// The list is rebuilt from the local GroupDB on each call, reading leader groups first,
		// then member groups; no network is involved.
		totalGroups = new ArrayList<>();
		// Get List of Leader Groups
		List<GroupMember> leaderGroups = GroupDB.getInstance().getGroups(
				Constants.GroupUID, "Leader");

		// Get List of Member Groups
		List<GroupMember> sponsoredGroups = GroupDB.getInstance().getGroups(
				Constants.GroupUID, "Member");

		if (leaderGroups != null && !leaderGroups.isEmpty()) {
			for (int i = 0; i < leaderGroups.size(); i++) {
				// Leader groups are kept when their direct-replies value is "1", "3" or "4",
				// compared without case; member groups below are kept only for "4".
				if (leaderGroups.get(i).getIsDirectRepliesOn()
						.equalsIgnoreCase("1")
						|| leaderGroups.get(i).getIsDirectRepliesOn()
						.equalsIgnoreCase("3")
						|| leaderGroups.get(i).getIsDirectRepliesOn()
						.equalsIgnoreCase("4")) {
					totalGroups.add(leaderGroups.get(i));
				}

			}

		}

		if (sponsoredGroups != null && !sponsoredGroups.isEmpty()) {
			for (int i = 0; i < sponsoredGroups.size(); i++) {
				if (sponsoredGroups.get(i).getIsDirectRepliesOn()
						.equalsIgnoreCase("4")) {
					totalGroups.add(sponsoredGroups.get(i));
				}

			}

		}
		// With nothing to show, the screen reports it and closes instead of showing an empty list.
		if (totalGroups != null && !totalGroups.isEmpty()) {
			setView();
			hideProgress();
		} else {
			Toast.makeText(PostMessageGroupListActivity.this, "No groups found to display, please try later.", Toast.LENGTH_SHORT).show();
			hideProgress();
			finish();
		}

	}

}
