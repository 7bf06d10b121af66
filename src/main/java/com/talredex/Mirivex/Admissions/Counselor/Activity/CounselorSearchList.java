/*
 * Activity that shows counselor search results either as a list or as a grid, chosen by a boolean
 * resource. The starting results come from the launching intent when it is a custom search, and
 * otherwise from the shared CounselorListHolder. A new search by typed text, by GPS location or by
 * advanced criteria creates a RetreiveCounselorTask and starts it with execute(). Results arrive
 * in onCounselorsRetreived, which replaces counselorSearchList, stores it back in the holder and
 * refreshes whichever view is showing. Both adapters and both click handlers read the same
 * counselorSearchList field by position, and tapping a result opens CounselorDetails.
 */
package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Admissions.Counselor.CounselorListAdapter;
import com.talredex.Mirivex.Admissions.Counselor.CounselorListHolder;
import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Admissions.Counselor.OnCounselorRetreivedListener;
import com.talredex.Mirivex.Admissions.Counselor.RetreiveCounselorTask;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

import timber.log.Timber;

public class CounselorSearchList extends BaseFrameActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnCounselorRetreivedListener {

	private static final String TAG = "CounselorSearchList";

	/**
	 * Dialog id passed to showDialog when a retrieval reports failure; onCreateDialog builds its
	 * dialog.
	 */
	private static final int DIALOG_NO_NET = 0;

	/**
	 * Request code used when starting RefineSearch from the refine button.
	 */
	private static final int REQUEST_REFINE_SEARCH = 100;

	/**
	 * Shared by the list adapter, the grid adapter and both click handlers, which index into it by
	 * position; it is replaced whenever a retrieval succeeds.
	 */
	private ArrayList<Counselor> counselorSearchList;
	private CounselorAdapter counselorAdapter;
	private ListView listView;
	/**
	 * Holds the query passed in the intent; performSearch() compares the current text against it
	 * and skips the fetch when they match.
	 */
	private String previousSearchQuery = null;
	private RelativeLayout searchBar;
	private boolean fromCustomSearch = false;
	/**
	 * Scroll state of the list, saved when a row is tapped and restored by setList().
	 */
	protected Parcelable listState;
	private GridView gridview; // optional grid presentation of the results
	private ArrayList<Counselor> customSearchCounselors;
	private EditText searchtext;
	private boolean showListView;
	private RetreiveCounselorTask retreiveTask;
	private String strTitle;
	private boolean advancedSearch;

	private String state;
	private String zipCode;
	private String country;
	private String highschool;
	private int mID; // module id, used to pick the background

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_counselorsearchlist_main);

		/** Get the title and set it to setActivityTitle method */
		strTitle = getIntent().getStringExtra("Title");
		if (strTitle == null)
			setActivityTitle(R.string.findcounselorheading);
		else
			setActivityTitle(strTitle);

		// Module-specific background
		mID = getIntent().getExtras().getInt("ModuleID");
		RelativeLayout landingLayout = (RelativeLayout) findViewById(R.id.admissions_landing_layout);

		Drawable background;
		// The module id picks the background drawable name: id 5 gives "admisbackground_5", while
		// id 22 uses the unsuffixed "admisbackground". When no drawable is found, the layout keeps
		// its default background.
		if (mID != 22) {
			background = Utils.getCustomDrawable(context, "admisbackground_"
					+ mID);
		} else {
			background = Utils.getCustomDrawable(context, "admisbackground");
		}
		if (background != null)
			landingLayout.setBackgroundDrawable(background);
		
		// True shows the ListView with CounselorAdapter; false shows the GridView with
		// CounselorListAdapter.
		showListView = getResources().getBoolean(R.bool.showCounselorList);

		findViewById(R.id.admissions_counselorsearch_main_searchGps)
				.setOnClickListener(this);

		searchtext = (EditText) findViewById(R.id.admissions_counselorsearch_main_searchtext);
		Bundle extras = getIntent().getExtras();
		fromCustomSearch = extras.getBoolean("fromCustomSearch");
		customSearchCounselors = extras.getParcelableArrayList("counselors");

		gridview = (GridView) findViewById(R.id.admissions_counselorsearch_main_grid);
		searchBar = (RelativeLayout) findViewById(R.id.admissions_counselorsearch_main_searchbar);
		// Results from a custom search come with the intent, so the search bar is hidden for them.
		if (fromCustomSearch) {
			searchBar.setVisibility(View.GONE);
		} else {
			searchBar.setVisibility(View.VISIBLE);
		}
		listView = (ListView) findViewById(R.id.admissions_counselorsearch_main_list);
		listView.setOnItemClickListener(this);

		ImageView serachIcon = (ImageView) findViewById(R.id.admissions_counselorsearch_main_searchicon);
		serachIcon.setOnClickListener(this);

		searchtext.setOnEditorActionListener(searchEditorActionListener);
		searchtext.setOnClickListener(this);

		findViewById(R.id.admissions_counselorsearch_main_refineButton)
		.setOnClickListener(this);

		previousSearchQuery = extras.getString("searchQuery");
		searchtext.setText(previousSearchQuery);

		advancedSearch = extras.getBoolean("advancedSearch", false);
		// An advanced search starts its fetch here, before setList(). Until the callback arrives,
		// the view shows the holder's current results.
		if (advancedSearch) {
			state = extras.getString("state", null);
			zipCode = extras.getString("zipCode", null);
			country = extras.getString("country", null);
			highschool = extras.getString("highschool", null);
			performSearch(country, state, zipCode, highschool);
		}
		
		setList();
		
		// Sets numeric input, and onClick sets it again each time the field is tapped.
		searchtext.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchtext.setCursorVisible(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the task most recently stored in retreiveTask.
		if (retreiveTask != null) {
			retreiveTask.cancel(true);
		}
	}

	private TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent event) {
			boolean handled = false;
			// Only the keyboard's search action runs a search; for any other action it returns
			// false, so default handling continues.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
				performSearch();
				handled = true;
			}
			return handled;
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_NO_NET:
			AlertDialog dialog = builder
					.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
								}
							}).create();
			return dialog;
		}
		return null;
	}

	private void processGPSClick() {

		Location location = Utils.getLastKnownLocation(getApplicationContext());

		// A zero latitude or longitude counts as no location, so the user sees the unavailable
		// dialog instead of a search.
		if (location != null && location.getLongitude() != 0
				&& location.getLatitude() != 0) {
			try {

				// The list is disabled while the fetch runs; onCounselorsRetreived enables it
				// again on success.
				listView.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				// Clears the typed query so the field does not suggest that the results match an
				// old zip.
				searchtext.setText("");
				String lon, lat;
				// Coordinates go to the task as decimal strings, for example a longitude of -71.06
				// becomes "-71.06".
				lon = location.getLongitude() + "";
				lat = location.getLatitude() + "";

				retreiveTask = new RetreiveCounselorTask(this, this);
				retreiveTask.setLatitude(lat);
				retreiveTask.setLongitude(lon);
				retreiveTask.execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// location is not available then show following message
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle("Location Unavailable")
					.setMessage(getResources().getString(R.string.gps_message))
					.setPositiveButton("Close", null).create();
			dialog.show();
		}

	}

	/**
	 * Chooses the data source and builds only one of the two views, so after this call
	 * counselorAdapter is non-null only in list mode.
	 */
	private void setList() {

		if (fromCustomSearch) {
			counselorSearchList = customSearchCounselors;
		} else {
			counselorSearchList = CounselorListHolder.getInstance()
					.getSearchResults();
		}
		Timber.d("List Size" + counselorSearchList.size());
		if (showListView) {
			
			counselorAdapter = new CounselorAdapter();
			TextView footer = new TextView(this);
			// An empty footer of 40 density-scaled pixels (80 at density 2.0) pads the end of the
			// list. Adding it with isSelectable false means taps on it are not treated as item
			// clicks.
			footer.setHeight((int) (40 * ApplicationController.density));
			listView.addFooterView(footer, null, false);
			listView.setAdapter(counselorAdapter);
			Utils.enableFocusToList(this, listView);
			listView.setVisibility(View.VISIBLE);
			if (listState != null)
				listView.onRestoreInstanceState(listState);

			gridview.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			Timber.d("counselors size "+ counselorSearchList.size());
			gridview.setAdapter(new CounselorListAdapter(counselorSearchList));
			gridview.setOnItemClickListener(gridListener);
		}
		
	}

	protected void performSearch() {
		// A query that matches the one passed in the intent is not fetched again.
		if (!previousSearchQuery
				.equals(searchtext.getText().toString())) {
			listView.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			String query = searchtext.getText().toString();

			retreiveTask = new RetreiveCounselorTask(this, this);
			retreiveTask.setZip(query);
			retreiveTask.execute();
		}
	}

	protected void performSearch(String country, String state, String zip,
			String highschool) {
		listView.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);

		retreiveTask = new RetreiveCounselorTask(this, this);
		retreiveTask.setCountry(country);
		retreiveTask.setState(state);
		retreiveTask.setZip(zip);
		retreiveTask.setHighSchool(highschool);
		retreiveTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> listAdapter, View view, int index,
			long id) {
		// The scroll position is saved before leaving so that setList() can restore it.
		listState = listView.onSaveInstanceState();

		Intent intent = new Intent(CounselorSearchList.this,
				CounselorDetails.class);

		intent.putExtra("counselorGuid", counselorSearchList.get(index)
				.getIServGUID());
		startActivityForResult(intent, 0);

		ApplicationController.sendTrackerEvent("Selected Counselor",
				counselorSearchList.get(index).getFullName());
	}

	private AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(CounselorSearchList.this,
					CounselorDetails.class);

			intent.putExtra("counselorGuid", counselorSearchList.get(position)
					.getIServGUID());
			// Marks the details request as coming from the grid; the list path omits this extra.
			intent.putExtra("fromGrid", true);
			startActivityForResult(intent, 0);

			ApplicationController.sendTrackerEvent("Selected Counselor",
					counselorSearchList.get(position).getFullName());
		}
	};

	/**
	 * The adapter reads the outer counselorSearchList field on every call. notifyDataSetChanged()
	 * therefore shows the new list even after the field has been replaced.
	 */
	private class CounselorAdapter extends BaseAdapter {

		@Override
		public Object getItem(int index) {
			return counselorSearchList.get(index);
		}

		public int getCount() {
			return counselorSearchList.size();
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {

			// Rows are inflated only when no recycled view is supplied; a reused row is filled
			// again below.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(
								R.layout.admissions_counselor_counselorsearchlist_row,
								null);
			}

			Counselor counselor = counselorSearchList.get(index);

			TextView name = (TextView) view
					.findViewById(R.id.admissions_counselorsearch_row_counselorName);
			name.setText(counselor.getFullName());

			TextView title = (TextView) view
					.findViewById(R.id.admissions_counselorsearch_row_counselorTitle);
			title.setText(counselor.getTitle());

			TextView region = (TextView) view
					.findViewById(R.id.admissions_counselorsearch_row_counselorRegion);
			region.setText(counselor.getSubTitle());

			ImageView photoView = (ImageView) view
					.findViewById(R.id.admissions_counselorsearch_row_counselorPhoto);
			String photoUrl = counselor.getImgProfile();
			photoView.setTag(photoUrl);
			Utils.displayImage(photoUrl, CounselorSearchList.this, photoView,
					counselorSize);

			return context.getCustomRow(context, view);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Photo size depends on the screen class: 75x98 on high resolution, 38x49 on low resolution,
	 * and otherwise 50x65 scaled by density. For example, density 1.5 gives 75x97, because
	 * 65*1.5=97.5 is truncated by the int cast. Aspect ratio is not fixed.
	 */
	private Utils.ImageConfig counselorSize = new Utils.ImageConfig() {

		@Override
		public boolean isFixAspect() {

			return false;
		}

		@Override
		public int getWidth() {
			return ApplicationController.isHighResolution ? 75 : ApplicationController.isLowResolution ? 38
					: (int) (50 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return ApplicationController.isHighResolution ? 98 : ApplicationController.isLowResolution ? 49
					: (int) (65 * ApplicationController.density);
		}
	};

	/**
	 * Dispatches by view id among the GPS button, search icon, search field and refine button;
	 * other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.admissions_counselorsearch_main_searchGps) {
			processGPSClick();
		} else if (v.getId() == R.id.admissions_counselorsearch_main_searchicon) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
			performSearch();
		} else if (v.getId() == R.id.admissions_counselorsearch_main_searchtext) {
			searchtext.setInputType(InputType.TYPE_CLASS_NUMBER);
			searchtext.setCursorVisible(true);
		} else if (v.getId() == R.id.admissions_counselorsearch_main_refineButton) {
			Intent intent = new Intent(CounselorSearchList.this,
					RefineSearch.class);
			intent.putExtra("calledfrom", "CounselorSearchListActivity");
			// The current text goes to RefineSearch as its starting zip code.
			intent.putExtra("zipcode", searchtext.getText().toString());
			startActivityForResult(intent, REQUEST_REFINE_SEARCH);
		}
	}

	@Override
	public void onCounselorsRetreived(ArrayList<Counselor> counselorlist,
			int status) {
		// The progress bar is hidden for both success and failure.
		progressBar.setVisibility(View.GONE);

		// A status of -1 is treated as a failed fetch. It shows the no-network dialog and keeps
		// the current results.
		if (status != -1) {
			counselorSearchList = counselorlist;
			CounselorListHolder.getInstance().setSearchResults(
					counselorSearchList);
			// No results shows a toast whose wording depends on the counselorheading string. A
			// single result opens its details right away. Two or more results just refresh the
			// view.
			if (counselorSearchList.size() <= 0) {
				if (getResources().getString(R.string.counselorheading)
						.equals("Counselor"))
					Toast.makeText(this, "No counselors found", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
			} else if (counselorSearchList.size() == 1) {
				Intent intent = new Intent(this, CounselorDetails.class);
				intent.putExtra("counselorGuid", counselorSearchList.get(0)
						.getIServGUID());
				startActivityForResult(intent, 0);
			}

			// In grid mode there is no list adapter, so the grid gets a fresh CounselorListAdapter
			// over the new list instead.
			listView.setEnabled(true);
			// the list adapter only exists when results are shown as a list; the grid gets an
			// adapter over the new list
			if (counselorAdapter != null)
				counselorAdapter.notifyDataSetChanged();
			else
				gridview.setAdapter(new CounselorListAdapter(counselorSearchList));
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}
}
