/*
 * Shows the counselors configured for one module, either as a list or as a grid depending on a
 * boolean resource, and lets the user search them by a typed number or by the device's location.
 * On resume, an empty counselor list triggers retreiveFeed, which has DownloadOrRetreiveTask fill
 * counselorParser and then calls back into onFeedRetrevied. That callback publishes the counselors
 * to CounselorListHolder and then either jumps straight to the details screen or builds the list.
 * Zip and location searches set isSearchMode and run RetreiveCounselorTask, whose
 * onCounselorsRetreived callback uses that flag to treat the results as search hits instead of the
 * main list. The counselors field is shared by both adapters and the item click listener, and
 * onDestroy cancels pending tasks and deletes the holder instance.
 */
package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.talredex.Mirivex.Admissions.Counselor.CounselorListAdapter;
import com.talredex.Mirivex.Admissions.Counselor.CounselorListHolder;
import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Admissions.Counselor.OnCounselorRetreivedListener;
import com.talredex.Mirivex.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Mirivex.Admissions.Counselor.RetreiveCounselorTask;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.LocationAcquirer.LocationAcquirer;
import com.talredex.Mirivex.LocationAcquirer.LocationDialogListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Receives callbacks from three sources: LocationAcquirer (location success, error, cancel, not
 * allowed), RetreiveCounselorTask (counselor results) and DownloadOrRetreiveTask (feed status).
 */
public class FindCounselor extends BaseFrameActivity implements LocationDialogListener, OnCounselorRetreivedListener,
        OnFeedRetreivedListener {


    private GridView gridview;
    private ListView list;
    private EditText searchtext;
    private ImageView searchicon;

    /**
     * Coordinates kept as strings, set in onSuccess and handed to the retrieve task for a location
     * search.
     */
    private String direction_lng, direction_lat;

    /**
     * Filled by the download task; besides the counselors it supplies the search, custom search
     * and detail-first flags read by setList, onFeedRetrevied and the click listener.
     */
    protected CounselorFeedParser counselorParser;

    /**
     * Applied to the list view in setList only when it is non-null.
     */
    protected Parcelable listState;

    private DownloadOrRetreiveTask downloadtask;
    private RetreiveCounselorTask retreiveTask;

    private View searchBarLayout;
    private RelativeLayout customSearchBar;
    private Button customSearchButton;

    /**
     * Set to true before every zip or location search so onCounselorsRetreived routes results to
     * the search path.
     */
    private boolean isSearchMode;

    /**
     * Backs both adapters and the click listener, so a clicked position indexes directly into this
     * list; it is replaced, not appended, by the feed and retrieve callbacks.
     */
    private ArrayList<Counselor> counselors;
    private CounselorAdapter counselorAdapter;
    private LocationAcquirer locationAcquirer;
    private ArrayList<Counselor> searchResult;
    private boolean showListView;


    protected final String TAG = "FindCounselor";

    /**
     * Ids passed to showDialog and resolved in onCreateDialog.
     */
    protected final int DIALOG_NO_LOCATION = 2, DIALOG_NO_NET = 3;
    /**
     * Request codes used with startActivityForResult for the refine search and system location
     * settings screens.
     */
    private final int REQUEST_REFINE_SEARCH = 100, LOCATION_SETTINGS = 999;


    private int mID;
    private String strTitle;
    private int subMid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.admissions_counselor_findcounselor_main);

        // A missing SubModuleID becomes -1, which retreiveFeed treats as having no sub-module,
        // omitting the smid parameter.
        this.subMid = getIntent().getIntExtra("SubModuleID", -1);
        // The module id drives the background image name, the feed's mid parameter, the cache key
        // and the details intent.
        this.mID = getIntent().getExtras().getInt("ModuleID");
        strTitle = getIntent().getStringExtra("Title");
        // Without a Title extra, the built-in heading string is used.
        if (strTitle == null) {
            setActivityTitle(R.string.findcounselorheading);
        } else {
            setActivityTitle(strTitle);
        }

        /** set list or grid view based on flag*/
        showListView = getResources().getBoolean(R.bool.showCounselorList);

        counselorParser = new CounselorFeedParser();

        counselors = new ArrayList<Counselor>();

        gridview = (GridView) findViewById(R.id.admissions_findcounselor_main_grid);
        list = (ListView) findViewById(R.id.admissions_findcounselor_main_list);
        // Under accessibility a visible selector is drawn on top so the focused row can be seen.
        if (ApplicationController.isAccessibilityEnabled()) {
            list.setSelector(R.drawable.selector_background);
            list.setDrawSelectorOnTop(true);
        }
        searchtext = (EditText) findViewById(R.id.admissions_findcounselor_main_searchtext);
        searchicon = (ImageView) findViewById(R.id.admissions_findcounselor_main_searchicon);
        customSearchButton = (Button) findViewById(R.id.admissions_findcounselor_main_searchList);
        customSearchBar = (RelativeLayout) findViewById(R.id.admissions_findcounselor_main_customSearchBar);

        View landingLayout = findViewById(R.id.admissions_landing_layout);

        // Module 22 uses the plain background name; any other id gets a suffix, e.g. mID 5 loads
        // "admisbackground_5".
        if (mID != 22) {
            ThemeManager.loadImage(landingLayout, "admisbackground_" + mID);

        } else {
            ThemeManager.loadImage(landingLayout, "admisbackground");
        }

        // Opens the custom search screen with the parser's custom search data, so it relies on the
        // feed having been parsed first.
        findViewById(R.id.admissions_findcounselor_main_searchList).setOnClickListener(v -> {
            Intent intent = new Intent(FindCounselor.this, CounselorCustomSearch.class);
            intent.putExtra("searchdatas", counselorParser.getCustomSearchData());
            startActivityForResult(intent, 0);

        });

        findViewById(R.id.admissions_findcounselor_main_advancedButton).setOnClickListener(v -> {
            Intent intent = new Intent(FindCounselor.this, RefineSearch.class);
            intent.putExtra("calledfrom", "FindCounselor");
            startActivityForResult(intent, REQUEST_REFINE_SEARCH);
        });

        isSearchMode = false;
        locationAcquirer = new LocationAcquirer(this, this);

        // The GPS button is only wired when the checkPermissions resource is true; it asks for
        // coarse location with request code 0 and fetches the location at once if permission is
        // already held.
        if(getResources().getBoolean(R.bool.checkPermissions)){
            findViewById(R.id.admissions_findcounselor_main_searchGps).setOnClickListener(v -> {
                if (ActivityCompat.checkSelfPermission(FindCounselor.this.context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted. Request for permission.
                    ActivityCompat.requestPermissions(FindCounselor.this.context,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            0);
                } else { // permission already granted, do location task
                    locationAcquirer.getLocation(true);
                }

            });
        }


        // Returning true for the keyboard's search action consumes it; other actions fall through
        // to default handling.
        searchtext.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });

        searchicon.setOnClickListener(v -> {
            performSearch();
        });

        // The search field accepts digits only, matching the zip passed to setZip in
        // performSearch.
        searchtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchtext.setCursorVisible(true);
        searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // INVISIBLE keeps the bar's space in the layout until setList decides its final state;
        // under accessibility it is removed entirely.
        searchBarLayout = findViewById(R.id.admissions_findcounselor_main_searchbar);
        searchBarLayout.setVisibility(View.INVISIBLE);
        if (ApplicationController.isAccessibilityEnabled()) {
            searchBarLayout.setVisibility(View.GONE);
        }

        // Keeps the keyboard from popping up for the search field when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result is checked and the request code is ignored, so any granted request
        // starts a location fetch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            locationAcquirer.getLocation(true);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        // Called through showDialog with DIALOG_NO_LOCATION or DIALOG_NO_NET.
        switch (id) {

            case DIALOG_NO_LOCATION:

                builder.setIcon(R.drawable.icon).setTitle("Location Unavailable").setMessage(getResources().getString(R.string.gps_message))
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {

                        di.dismiss();

                        // Sends the user to the system location settings so location can be
                        // switched on.
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_SETTINGS);
                    }
                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });

                return (builder.create());

            case DIALOG_NO_NET:
                // A fresh builder replaces the one created above.
                builder = new AlertDialog.Builder(FindCounselor.this);
                builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage)).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Confirming the network error closes this activity.
                                finish();

                            }
                        });
                
                return (builder.create());

            default:
                // Unknown ids produce no dialog.
                return (null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tasks are cancelled and dropped, and the shared counselor holder is deleted,
        // when the activity is destroyed.
        if (retreiveTask != null) {
            retreiveTask.cancel(true);
            retreiveTask = null;
        }
        if (downloadtask != null) {
            downloadtask.cancel(true);
            downloadtask = null;
        }
        CounselorListHolder.deleteInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the feed only while no counselors are held, so coming back from a detail screen
        // does not reload; after an empty result every resume tries again.
        if (counselors != null && counselors.isEmpty()) {
            retreiveFeed();
        }
    }

    /**
     * Builds the feed request; e.g. mID 7 with subMid 3 sends mid=7 and smid=3 and uses cache key
     * "counselors_7_3", while subMid -1 sends only mid=7 with key "counselors_7_".
     */
    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> feedParams = new ArrayList<NameValuePair>();
        feedParams.add(new BasicNameValuePair("mid", "" + mID));
        if (subMid != -1) {
            feedParams.add(new BasicNameValuePair("smid", "" + subMid));
        }

        String feedUrl = Utils.buildFeedUrl(this, R.string.counselorFeed, feedParams);
        // If the parser already holds counselors, the download is skipped and the success path
        // runs directly with status 200.
        if (counselorParser != null && counselorParser.getCounselors().isEmpty()) {
            downloadtask = new DownloadOrRetreiveTask(this, "counselors_" + mID + "_" + ((subMid != -1) ? subMid : ""), null, feedUrl,
                    counselorParser, true, this);
            downloadtask.execute();
        } else {
            onFeedRetrevied(200);
        }
    }

    /**
     * Hides the keyboard and ignores blank queries such as "  "; otherwise marks search mode,
     * shows progress and starts a zip search.
     */
    private void performSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
        String query = searchtext.getText().toString();
        if (query.trim().isEmpty()) {
            return;
        }
        isSearchMode = true;
        progressBar.setVisibility(View.VISIBLE);
        retreiveTask = new RetreiveCounselorTask(this, this);
        retreiveTask.setZip(query);
        retreiveTask.execute();
    }

    /**
     * The position indexes the counselors field, which must still match what the adapter shows;
     * the tracker event records the chosen counselor's full name.
     */
    private AdapterView.OnItemClickListener counselorClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            Intent i = new Intent(FindCounselor.this, CounselorDetails.class);
            String iServGUID = counselors.get(pos).getIServGUID();
            i.putExtra("ModuleID", mID);
            i.putExtra("counselorGuid", iServGUID);
            i.putExtra("fromGrid", true);
            i.putExtra("Title", strTitle);
            i.putExtra("detailFirst", counselorParser.isDetailFirst());
            startActivityForResult(i, 0);
            ApplicationController.sendTrackerEvent("Selected Counselor", counselors.get(pos).getFullName());
        }
    };

    /**
     * Shows either the list with CounselorAdapter or the grid with CounselorListAdapter, then sets
     * the search bar: visible only when the parser enables search and accessibility is off,
     * otherwise gone. Custom search, when enabled, overrides this by hiding the standard bar and
     * showing the custom button labelled from the parser.
     */
    private void setList() {

            if (showListView) {
                list.setOnItemClickListener(counselorClickListener);
                counselorAdapter = new CounselorAdapter();
                list.setAdapter(counselorAdapter);
                Utils.enableFocusToList(this, list);
                list.setVisibility(View.VISIBLE);
                // Restores a saved scroll position after the adapter is attached.
                if (listState != null) {
                    list.onRestoreInstanceState(listState);
                }

            } else {
                gridview.setVisibility(View.VISIBLE);
                     Timber.d("counselors size " + counselors.size());
                // The grid adapter receives the list held at this moment, unlike CounselorAdapter,
                // which reads the field on each call.
                gridview.setAdapter(new CounselorListAdapter(counselors));
                gridview.setOnItemClickListener(counselorClickListener);
            }

            if (counselorParser.isSearchEnabled()) {
                if (!ApplicationController.isAccessibilityEnabled()) {
                    searchBarLayout.setVisibility(View.VISIBLE);
                } else {
                    searchBarLayout.setVisibility(View.GONE);
                }
            } else {
                searchBarLayout.setVisibility(View.GONE);
            }
            if (counselorParser.isCustomSearchEnabled()) {
                searchBarLayout.setVisibility(View.GONE);
                customSearchBar.setVisibility(View.VISIBLE);
                customSearchButton.setText(counselorParser.getCustomSearchLabel());
            }


    }

    /**
     * Status -1 means failure and shows the no-network dialog unless the activity is finishing.
     * Outside search mode the results become the main list and are drawn only if non-empty. In
     * search mode they are stored as search results: more than one opens the search list, exactly
     * one opens its details, and none does nothing.
     */
    @Override
    public void onCounselorsRetreived(ArrayList<Counselor> counselors, int status) {
        progressBar.setVisibility(View.GONE);
        if (status != -1) {
            if (!isSearchMode) {
                CounselorListHolder.getInstance().setCounselors(counselors);
                this.counselors = counselors;
                if (this.counselors.size() > 0) {
                    setList();
                }

            } else {
                CounselorListHolder.getInstance().setSearchResults(counselors);
                searchResult = counselors;
                if (searchResult.size() > 0) {
                    if (searchResult.size() > 1) {

                        Intent i = new Intent(FindCounselor.this, CounselorSearchList.class);
                        // The query passed on is the current text of the search field, even when
                        // the search came from location.
                        i.putExtra("searchQuery", searchtext.getText().toString());
                        startActivityForResult(i, 0);

                    } else {
                        Intent i = new Intent(FindCounselor.this, CounselorDetails.class);
                        i.putExtra("counselorGuid", searchResult.get(0).getIServGUID());
                        startActivityForResult(i, 0);
                    }
                }
            }
        } else if (!isFinishing()) {
            showDialog(DIALOG_NO_NET);
        }

    }

    /**
     * A location error from LocationAcquirer shows the dialog that offers location settings.
     */
    @Override
    public void onError() {
        if (!isFinishing()) {
            showDialog(DIALOG_NO_LOCATION);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onLocationNotAllowed() {
        // Shows a close-only notice, unlike DIALOG_NO_LOCATION, which also offers a settings
        // button.
        new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("Location Unavailable")
                .setMessage(getResources().getString(R.string.gps_message))
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }

        }).create().show();

    }

    @Override
    public void onSuccess(final Location location) {

        // The work runs on the UI thread because it updates progressBar and starts the retrieve
        // task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Coordinates become strings by concatenation with an empty string, e.g. -73.5
                    // gives "-73.5".
                    direction_lng = location.getLongitude() + "";
                    direction_lat = location.getLatitude() + "";

                    isSearchMode = true;
                    progressBar.setVisibility(View.VISIBLE);
                    retreiveTask = new RetreiveCounselorTask(FindCounselor.this, FindCounselor.this);
                    retreiveTask.setLatitude(direction_lat);
                    retreiveTask.setLongitude(direction_lng);
                    retreiveTask.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Only HTTP 200 counts as success; any other status shows the no-network dialog unless
     * finishing. With exactly one counselor this activity finishes without animation and opens
     * that counselor's details directly; with more it builds the list.
     */
    @Override
    public void onFeedRetrevied(int status) {

        if (status == HttpURLConnection.HTTP_OK) {
            if (counselorParser.isCustomSearchEnabled()) {
                searchBarLayout.setVisibility(View.GONE);
                customSearchBar.setVisibility(View.VISIBLE);
                customSearchButton.setText(counselorParser.getCustomSearchLabel());
            }
            // Counselors are published to the shared holder before this activity's own field is
            // replaced.
            if (!counselorParser.getCounselors().isEmpty()) {
                CounselorListHolder.getInstance().setCounselors(counselorParser.getCounselors());
                counselors = counselorParser.getCounselors();
                if (counselors.size() > 0) {
                    if (counselors.size() == 1) {
                        // Finishing first means this screen is skipped on back navigation, and the
                        // zero-duration transition avoids a visible flash.
                        finish();
                        overridePendingTransition(0, 0);
                        Intent i = new Intent(FindCounselor.this, CounselorDetails.class);
                        i.putExtra("counselorGuid", counselors.get(0).getIServGUID());
                        i.putExtra("ModuleID", mID);
                        i.putExtra("fromGrid", false);
                        startActivityForResult(i, 0);
                    } else {
                        setList();
                    }
                }

                // The progress bar is hidden only in this branch.
                progressBar.setVisibility(View.GONE);
            }
        } else if (!isFinishing()) {
            showDialog(DIALOG_NO_NET);
        }
    }

    /**
     * Reads the outer counselors field on every call, so a reassigned list is picked up after the
     * next redraw.
     */
    private class CounselorAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return counselors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks use the position instead.
            return 0;
        }

        @Override
        public int getCount() {
            return counselors.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when given one and inflates the search-list row layout only
            // when none is available.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.admissions_counselor_counselorsearchlist_row, null);
            }
            Counselor c = counselors.get(position);

            ((TextView) view.findViewById(R.id.admissions_counselorsearch_row_counselorName)).setText(c.getFullName());
            ((TextView) view.findViewById(R.id.admissions_counselorsearch_row_counselorTitle)).setText(c.getTitle());
            ((TextView) view.findViewById(R.id.admissions_counselorsearch_row_counselorRegion)).setText(c.getSubTitle());

            ImageView iv = (ImageView) view.findViewById(R.id.admissions_counselorsearch_row_counselorPhoto);
            // The profile image is loaded into the row's ImageView through Utils.displayImage.
            Utils.displayImage(c.getImgProfile(), FindCounselor.this, iv, null);
            return view;
        }
    }
}
