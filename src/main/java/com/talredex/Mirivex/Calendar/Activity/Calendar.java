/*
 * Shows the events module as an activity that swaps a list, a today and a month fragment in one
 * content area, and passes each fragment the module id, title, param and selected category ids
 * through a bundle. On create it reads intent extras, rewrites the stored event dates and times
 * into the device timezone, picks the starting tab and tab visibility, and either shows a fragment
 * or, for district apps with saved schools, shows a schools button. On resume in district mode it
 * takes category ids from the cache or downloads the category feed, caching the results before
 * display. A category or school picker is started for result, and its returned values refresh the
 * current tab.
 */
package com.talredex.Mirivex.Calendar.Activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Calendar.Fragments.CalendarListFragment;
import com.talredex.Mirivex.Calendar.Fragments.MonthViewFragment;
import com.talredex.Mirivex.Calendar.Fragments.TodayViewFragment;
import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Parser.CalendarCategoryFeedParser;
import com.talredex.Mirivex.Calendar.Tasks.RetrieveEvent;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * <h>Calendar</h>
 * This is the Calendar module display Activity
 */
public class Calendar extends BaseFrameActivity implements View.OnClickListener {

    private static final String TAG = "Calendar";
    private int moduleID;

    private Fragment todayviewFragment;
    private CalendarListFragment listFragment;
    private Fragment monthviewFragment;
    private String title;
    private String param, categoryId;
    private ImageButton categoriesView;
    private boolean isDistrict;
    private int defaultfragment;
    private boolean isSearchEvents;
    /**
     * These tab constants are the values of the "selTab" extra and the cases handled by
     * displayFragment.
     */
    public static final int TODAYVIEW = 1;
    public static final int EVENTSLIST = 0;
    public static final int MONTHVIEW = 2;
    private static int lastSelectedTab;
    /**
     * The US locale keeps the stored date digits and the AM/PM text the same whatever the device
     * locale is.
     */
    SimpleDateFormat timezoneDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Uses a 12-hour clock with a marker, so an event at 19:30 is stored as "07:30 PM".
     */
    SimpleDateFormat timezoneTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
    private boolean redirectDetail;
    private boolean showTabs;
    CalendarCategoryFeedParser parser = new CalendarCategoryFeedParser();
    private ArrayList<Category> categories = new ArrayList<>();
    private DatabaseHelper dbHelper;
    /**
     * Shared by both pickers launched from onForwardButtonPressed, so onActivityResult handles
     * their results the same way.
     */
    private static final int CATEGORY_REQUEST = 999;
    boolean isInitalCategoryOn; //False by default
    /**
     * Whatever the status, the progress bar is hidden and the current tab is displayed. Categories
     * are cached and the active ids re-read only on HTTP 200.
     */
    OnFeedRetreivedListener categoryFeedListener = new OnFeedRetreivedListener() {

        @Override
        public void onFeedRetrevied(int status) {
            progressBar.setVisibility(View.GONE);
            if (status == HttpURLConnection.HTTP_OK) {
                if (parser.getFeed() != null && !parser.getFeed().isEmpty()) {
                    for (Category category : parser.getFeed()) {
                        SchoolDataReader.cacheCategoryList(context,
                                moduleID + "", category.getSchoolid(),
                                category.getId(), category.getName());
                    }
                }
                // On any other status, categoryId keeps its previous value.
                categoryId = SchoolDataReader.getActiveCategorisId(context, moduleID+"");
            }
            displayFragment(defaultfragment);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redirectDetail = getIntent().getBooleanExtra("redirect_detail", false);
        // Module 3 is assumed when the extra is missing, and later checks treat module 3
        // differently from the others.
        moduleID = getIntent().getIntExtra("ModuleID", 3);
        title = getIntent().getExtras().getString("Title");
        param = getIntent().getStringExtra("Param");
        isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);
        categoryId = getIntent().getStringExtra("categoryId");
        defaultfragment = getIntent().getIntExtra("selTab", EVENTSLIST);
        showTabs = getResources().getBoolean(R.bool.showEventTabs);
        isSearchEvents = getIntent().getBooleanExtra("SearchEvents", false);
        findViewById(R.id.header_view_line).setVisibility(View.GONE);
        Timber.d("Module ID: " + moduleID);
        // The field is static, so this page size (1 when opening a detail directly, otherwise 25)
        // applies to every later RetrieveEvent use.
        RetrieveEvent.PAGE_SIZE = redirectDetail ? 1 : 25;
        ApplicationController.isEventDistrict = isDistrict;
        setContentPane(R.layout.calendar_layout_main);
        categoriesView = (ImageButton) findViewById(R.id.common_event_categories);
        ImageView img=((ImageView)findViewById(R.id.calendarevent_searchevents));
        img.setOnClickListener(this);
        if (title != null) {
            setActivityTitle(title);
        } else {
            setActivityTitle(getResources().getString(R.string.events));
        }

        //we will be changing the timezone for existing events also
        updateDBTimeZone("event");
        updateDBTimeZone("event_category");

        // A caller passing -1 gets the list tab.
        if (defaultfragment == -1) {
            defaultfragment = EVENTSLIST;
        }

        // These overrides run in order, so accessibility mode or the showTodayEventDefault flag
        // (outside module 3) beats any "selTab" value; for example, selTab 2 with accessibility on
        // gives TODAYVIEW.
        if (ApplicationController.isAccessibilityEnabled()) {
            defaultfragment = TODAYVIEW;
        }

        if (getResources().getBoolean(R.bool.showTodayEventDefault) && moduleID!=3) {
            defaultfragment = TODAYVIEW;
        }

        // We are only going to display the filter button (in the header) when it's needed. Hidding it for default.
        forwardButton.setVisibility(View.GONE);
        forwardTextView.setVisibility(View.GONE);
        categoriesView.setVisibility(View.GONE);

        isInitalCategoryOn = getIntent().getBooleanExtra("isInitialCategoryOn", false);
        if(isInitalCategoryOn){
         forwardTextView.setText("Filters");
         // A null value means no category selection has been saved yet, which triggers the prompt
         // below.
         categoryId = mPrefs.getString("savedCategories", null);
            if(categoryId == null){
                new AlertDialog.Builder(context)
                        .setMessage("Would you like to customize your events?")
                        .setCancelable(false)
                        .setNegativeButton("Not Now",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("Sure!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Accepting opens the picker as if the forward button had been
                                // pressed.
                                onForwardButtonPressed(null);
                            }
                        }).create().show();
            }
        } else {
            forwardTextView.setVisibility(View.GONE);
        }

        // tab layout will be displayed only for facility and district level apps
        if ((moduleID == 3 && !isSearchEvents)
                || (moduleID != 3 && showTabs)) {
            // if accessibility option is enabled then user will greet with only one tab
            if (!ApplicationController.isAccessibilityEnabled()) {
                // The list tab starts highlighted here, and displayFragment restyles the tabs on
                // each switch.
                findViewById(R.id.calendar_tab_borderline).setVisibility(View.VISIBLE);
                findViewById(R.id.calendarevent_listEvents).setBackground(ContextCompat.getDrawable(context, R.color.tab_bg_color));
                ((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(ContextCompat.getColor(context, R.color.white));

                // Each tab re-runs displayFragment, which also remembers the chosen tab.
                findViewById(R.id.calendarevent_todayEvents).setOnClickListener(view -> displayFragment(TODAYVIEW));
                findViewById(R.id.calendarevent_listEvents).setOnClickListener(view -> displayFragment(EVENTSLIST));
                findViewById(R.id.calendarevent_monthEvents).setOnClickListener(view -> displayFragment(MONTHVIEW));
            } else {
                findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
                findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
            }
        } else {
            // Reached for module 3 in search mode, and for other modules when the showEventTabs
            // resource is false.
            findViewById(R.id.calendar_tab_layout).setVisibility(View.GONE);
            findViewById(R.id.calendar_tab_borderline).setVisibility(View.GONE);
        }

        // district apps with saved schools show the schools button instead of loading the events here
        if (ApplicationController.isDistrictApp) {
            if (isDistrict) {
                // In this case no fragment is shown here; the schools button leads to the picker,
                // and onResume's category fetch displays the tab.
                if (ApplicationController.isSchoolsSaved) {
                    forwardTextView.setVisibility(View.VISIBLE);
                    forwardTextView.setText(getResources().getString(R.string.schools));
                    forwardButton.setVisibility(View.VISIBLE);
                } else {
                    displayFragment(defaultfragment);
                }

            } else {
                displayFragment(defaultfragment);
            }

        } else {
            displayFragment(defaultfragment);
        }
    }

    /**
     * this method is to update the stored event dates and times to the device timezone.
     *
     * @param tableName
     */
    private void updateDBTimeZone(String tableName) {
        // Created lazily and reused by later calls.
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + tableName, null);
        HashMap<String, String> timeList = new HashMap<String, String>();
        HashMap<String, String> dateList = new HashMap<String, String>();
        // Each row's eventutctime is converted with Utils to a device-timezone date and split into
        // a date string and a time string keyed by guid; if a guid repeats, the last row wins.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String eventUTCTime = cursor.getString(cursor
                        .getColumnIndex("eventutctime"));
                Date calendarDate = Utils.getDeviceTimeZoneDate(eventUTCTime);
                dateList.put(cursor.getString(cursor.getColumnIndex("guid")),
                        timezoneDateFormat.format(calendarDate));
                timeList.put(cursor.getString(cursor.getColumnIndex("guid")),
                        timezoneTimeFormat.format(calendarDate));
                cursor.moveToNext();
            }
        }
        // The cursor is closed before the updates so reading and writing do not overlap.
        cursor.close();

        // Update existing data to new timezone
        for (String key : dateList.keySet()) {
            ContentValues values = new ContentValues();
            values.put("eventdate", dateList.get(key));
            values.put("eventtime", timeList.get(key));
            db.update(tableName, values, "guid=?", new String[]{key});
        }
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationController.isDistrictApp && isDistrict)
        featchCategoryList();
    }


    /**
     * There are three cases. With saved schools and cached categories, it shows the active ids or
     * an empty view if none are active. With saved schools but no cache, it downloads the feed for
     * those schools. With no schools, it downloads with schools=0.
     */
    private void featchCategoryList() {
        String moduleId = moduleID + "";
        SchoolDataReader reader = new SchoolDataReader(context);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("mid", moduleID + ""));
        List<String> schoolIds = reader.getSchoolIds();
        // A null or empty school list falls through to the schools=0 request.
        if (schoolIds != null && !schoolIds.isEmpty()) {
            if (!TextUtils.isEmpty(SchoolDataReader.getAllCategorisId(
                    context, moduleId))) {
                String ids = SchoolDataReader.getActiveCategorisId(
                        context, moduleId);
                if (!TextUtils.isEmpty(ids)) {
                    progressBar.setVisibility(View.GONE);
                    categoryId = ids;
                    displayFragment(defaultfragment);
                } else {
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.empty).setVisibility(View.VISIBLE);
                }
            } else {
                // School ids are joined with commas; for example, ids 4 and 9 give schools=4,9.
                nameValuePairs.add(new BasicNameValuePair("schools", TextUtils
                        .join(",", schoolIds)));
                String url = Utils.buildFeedUrl(this,
                        R.string.calendarCategoryFeed, nameValuePairs);
                progressBar.setVisibility(View.VISIBLE);
                // Results are cached under "event_category_<moduleID>", and categoryFeedListener
                // handles the completion.
                DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this,
                        "event_category_" + moduleID, null, url, parser, true,
                        categoryFeedListener);
                task.execute();
            }
        } else {
            nameValuePairs.add(new BasicNameValuePair("schools", "0"));
            String url = Utils.buildFeedUrl(context, R.string.calendarCategoryFeed,
                    nameValuePairs);
            DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this,
                    "event_category_" + moduleId, null, url, parser, false, categoryFeedListener);
            task.execute();
        }
    }

    /**
     * First resets all three tabs to the unselected style, then highlights the chosen one and
     * swaps its fragment into the content area. An unknown value changes no fragment but leaves
     * every tab unselected.
     */
    void displayFragment(int seltab) {
        // Instantiate a new fragment for the specified list item
        FragmentTransaction transaction = null;
        // The bundle carries the current filter state, so changes to categoryId or title reach the
        // fragment on each call.
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Param", param);
        bundle.putString("categoryId", categoryId);
        bundle.putInt("ModuleID", moduleID);
        bundle.putBoolean("redirect_detail", redirectDetail);

        findViewById(R.id.calendarevent_listEvents).setBackground(ContextCompat.getDrawable(context, R.color.white));
        findViewById(R.id.calendarevent_monthEvents).setBackground(ContextCompat.getDrawable(context, R.color.white));
        findViewById(R.id.calendarevent_todayEvents).setBackground(ContextCompat.getDrawable(context, R.color.white));

        ((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(ContextCompat.getColor(context, R.color.tab_bg_color));
        ((TextView) findViewById(R.id.calendarevent_monthEvents)).setTextColor(ContextCompat.getColor(context, R.color.tab_bg_color));
        ((TextView) findViewById(R.id.calendarevent_todayEvents)).setTextColor(ContextCompat.getColor(context, R.color.tab_bg_color));

        switch (seltab) {
            case TODAYVIEW:
                findViewById(R.id.calendarevent_todayEvents).setBackground(ContextCompat.getDrawable(context, R.color.tab_bg_color));
                ((TextView) findViewById(R.id.calendarevent_todayEvents)).setTextColor(ContextCompat.getColor(context, R.color.white));
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.disallowAddToBackStack();
                // A fragment is created once and then reused; later calls merge the new values
                // into its existing arguments instead of replacing the instance.
                if (todayviewFragment == null) {
                    todayviewFragment = new TodayViewFragment();
                    todayviewFragment.setArguments(bundle);
                } else
                    todayviewFragment.getArguments().putAll(bundle);
                // Select the Today tab
                transaction.replace(R.id.calendar_content_layout, todayviewFragment);
                // The commit is allowed after state is saved, and executePendingTransactions makes
                // the swap happen before this method returns.
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case MONTHVIEW:
                findViewById(R.id.calendarevent_monthEvents).setBackground(ContextCompat.getDrawable(context, R.color.tab_bg_color));
                ((TextView) findViewById(R.id.calendarevent_monthEvents)).setTextColor(ContextCompat.getColor(context, R.color.white));
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.disallowAddToBackStack();

                if (monthviewFragment == null) {
                    monthviewFragment = new MonthViewFragment();
                    monthviewFragment.setArguments(bundle);
                } else
                    monthviewFragment.getArguments().putAll(bundle);
                // Select the Month View tab
                transaction.replace(R.id.calendar_content_layout,
                        monthviewFragment);
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case EVENTSLIST:
                findViewById(R.id.calendarevent_listEvents).setBackground(ContextCompat.getDrawable(context, R.color.tab_bg_color));
                ((TextView) findViewById(R.id.calendarevent_listEvents)).setTextColor(ContextCompat.getColor(context, R.color.white));
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.disallowAddToBackStack();

                if (listFragment == null) {
                    listFragment = new CalendarListFragment();
                    listFragment.setArguments(bundle);
                } else
                    listFragment.getArguments().putAll(bundle);
	            // Select the List View tab
                transaction.replace(R.id.calendar_content_layout, listFragment);
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                break;
        }
        // Remembered so that later redisplays after category loading or a picker result reopen the
        // same tab.
        defaultfragment = seltab;
    }

    /**
     * this method is used to show categories button or not.
     *
     * @param show
     */
    public void showCategories(boolean show) {
        // The forward button and its text are hidden in every case; only the categories button is
        // shown, and only when requested.
        forwardButton.setVisibility(View.GONE);
        forwardTextView.setVisibility(View.GONE);
        if (show) {
            categoriesView.setVisibility(View.VISIBLE);
            categoriesView.setOnClickListener(view -> onForwardButtonPressed(view));
        }
    }

    public ImageView getForwardButton() {
        return forwardButton;
    }

    public void setCategories(ArrayList<Category> categoryList) {
        categories = categoryList;
        // Shown only when there is more than one category; with one category, or a null list, the
        // button stays hidden.
        showCategories(categories != null && categories.size() > 1);
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Re-runs onResume, which retries the category fetch in district mode.
        onResume();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // To check if the button(to change events of school) is available for district
        if (ApplicationController.isDistrictApp && isDistrict) {
            finish();

            final Intent calenderIntent = new Intent(Calendar.this,
                    EventCalanderListActivity.class);
            calenderIntent.putExtra("ModuleID", moduleID);
            calenderIntent.putExtra("Param", param);
            calenderIntent.putExtra("incomingActivity", defaultfragment);
            calenderIntent.putExtra("isDistrict", isDistrict);
            calenderIntent.putExtra("Title", title);
            startActivityForResult(calenderIntent, CATEGORY_REQUEST);
        } else {
            final Intent categoriesIntent = new Intent(Calendar.this,
                    CalendarCategories.class);
            categoriesIntent.putExtra("ModuleID", moduleID);
            categoriesIntent.putExtra("Title", title);
            categoriesIntent.putExtra("Param", param);
            categoriesIntent.putExtra("incomingActivity", "List");
            categoriesIntent.putExtra("isInitialCategoryOn", isInitalCategoryOn);
            categoriesIntent.putParcelableArrayListExtra("categories", categories);
            startActivityForResult(categoriesIntent, CATEGORY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks if result code is ok
        if (resultCode == RESULT_OK) {
            // Each extra falls back to the current value, so a missing key keeps the existing
            // title, param or category ids.
            if (requestCode == CATEGORY_REQUEST && data != null) {
                title = data.getExtras().getString("Title", title);
                param = data.getExtras().getString("Param", param);
                categoryId = data.getExtras().getString("categoryId", categoryId);
                setActivityTitle(title);
                displayFragment(defaultfragment);
            }
        }
    }

    /**
     * this method toggles the search box of the events list.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
         // The search box toggles only while the list fragment is resumed. Hiding it also hides
         // its icon and the soft keyboard, while showing it leaves the icon as it was.
         LinearLayout searchLayout = (LinearLayout) findViewById(R.id.lazyevents_calendarevent_linerlayout3);
         TextView searchIcon = (TextView) findViewById(R.id.lazyevents_calendarevent_delete);
        if (view.getId() == R.id.calendarevent_searchevents) {
            if (listFragment != null && listFragment.isResumed()) {

                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
