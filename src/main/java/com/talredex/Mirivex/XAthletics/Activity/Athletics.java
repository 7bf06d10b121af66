/*
 * Lists the athletics sports categories from a category feed, optionally filtered by campus, and
 * opens a sports screen when one is tapped. retreiveFeed builds the feed URL and starts a
 * DownloadOrRetreiveTask with a CategoryFeedParser, which calls back onFeedRetrevied; on success,
 * setList fills the list from the parser. The Campuses button launches AthleticsCampusChooser, and
 * a pick reloads the feed for the campus saved in shared preferences. A tap builds the top-nav
 * submodules for the category and picks the target activity from its news, schedule, roster and
 * photo flags.
 */
package com.talredex.Mirivex.XAthletics.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.AthleticsTopNavActivitiyPicker;
import com.talredex.Mirivex.XAthletics.Model.Category;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;
import com.talredex.Mirivex.XAthletics.Parser.CategoryFeedParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Athletics extends BaseRetrieveListActivity {
    public static final String TAG = "Athletics";
    /**
     * Row labels shown in the ListView; when showHeadlines is true, index 0 is the headlines entry
     * and category i sits at position i + 1.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private boolean isScheduleDisabled = false;
    private boolean isNewsDisabled = false;
    private boolean isAthleticsLandingEnabled = false;
    /**
     * Resource flag, read in onCreate and again in setList, that stands in for a schedule when a
     * category does not enable its own.
     */
    private boolean showSchedule = false;

    private boolean showHeadlines = false;
    static boolean finish_flag;

    /**
     * Top-nav submodules passed on to the next screen; they start from the launching Intent and
     * are replaced when the tapped category enables any section.
     */
    private ArrayList<SubModuleData.SubModule> subModuleItems;
    /**
     * Campus filter for the feed; null, empty or "none" means no CampusId parameter is sent.
     */
    private String selectedCampusID;
    /**
     * Used both as the request code and as the result code the chooser returns after a pick.
     */
    private static final int REQUEST_ATHLETICS_CHOOSER = 1001;
    private CategoryFeedParser categoryFeedParser;
    /**
     * Set when returning from the chooser so onResume does not start a second load while that
     * reload runs.
     */
    private boolean isFromChooser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        showSchedule = getResources().getBoolean(R.bool.showSchedule);
        if (title == null)
            title = getResources().getString(R.string.athleticsheading);
        setText(title);
        this.subModuleItems = this.getIntent().getParcelableArrayListExtra("topNavModules");

        // A missing athleticslanding key reads as false, and a missing athleticsCampusID reads as
        // null, which selects the unfiltered feed URL.
        isAthleticsLandingEnabled = (getIntent().getExtras()).getBoolean("athleticslanding");
        selectedCampusID = (getIntent().getExtras()).getString("athleticsCampusID");

        isFromChooser = false;
    }

    @Override
    protected void setList() {

        // Runs from onFeedRetrevied after a non-empty feed, so the parser's categories and flags
        // are ready.
        isScheduleDisabled = categoryFeedParser.isScheduleDisabled();
        isNewsDisabled = categoryFeedParser.isNewsDisabled();
        showSchedule = getResources().getBoolean(R.bool.showSchedule);
        // Cleared first because setList runs again on each resume that reuses the cached parser.
        list.clear();

        // The headlines row appears only outside landing mode, when news is not disabled feed-wide
        // and there are at least two categories; for example, three categories give four rows.
        showHeadlines = !isAthleticsLandingEnabled && !isNewsDisabled
                && categoryFeedParser.getCategories().size() > 1;
        if (showHeadlines) {
            list.add("Sports Headlines");
        }
        for (int i = 0; i < categoryFeedParser.getCategories().size(); i++) {
            list.add(categoryFeedParser.getCategories().get(i).getName());
        }
        listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, list));
        listView.setVisibility(View.VISIBLE);

        // add campus forward arrow and button.
        if (categoryFeedParser.getCampuses() != null && categoryFeedParser.getCampuses().size() > 1
                && !isAthleticsLandingEnabled) {
            forwardTextView.setText("Campuses");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        }
        setListPositon();
    }

    /* Override onResume to reload athletics unless returning from the campus chooser. */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads, unless onActivityResult has already started the campus reload.
        if (!isFromChooser)
            retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        String url;
        // Without a campus, the plain feed URL is used; otherwise the campus is passed to
        // Utils.buildFeedUrl as a CampusId name-value pair.
        if (selectedCampusID == null || selectedCampusID.equals("none")
                || selectedCampusID.isEmpty()) {
            url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed);
        } else {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("CampusId", selectedCampusID));
            url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed, nvps);
        }

        // A parser that already holds categories is reused, which skips the download and replays
        // success with status 200. A null or empty parser triggers a new download. The task's key
        // joins "Athletics" and the campus ID, for example Athletics_12.
        if (categoryFeedParser == null || categoryFeedParser.getCategories().size() == 0) {
            categoryFeedParser = new CategoryFeedParser();
            downloadTask = new DownloadOrRetreiveTask(this, "Athletics" + "_" + selectedCampusID,
                    null, url, categoryFeedParser, false, this);

            downloadTask.execute();
        } else {
            onFeedRetrevied(200);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Log.e("ATHLETICS", list.get(position).trim());
        Log.e("ATHLETICS", Integer.toString(position));
        Intent i = new Intent();
        i.putExtra("GameName", list.get(position).trim());
        // check what the next view should be - game or headlines
        if (list.get(position).trim().equalsIgnoreCase(getResources().getString(R.string.sportsheading))) {
            // Tapping the row whose text matches the sportsheading string opens the headlines
            // screen, with no SportID.
            i.setClass(this, SportsHeadlines.class);
        } else {
            // Maps a list position to a category index: with the headlines row present, position 3
            // is category 2.
            int arrayIndex = position;
            if (showHeadlines) { // if on top list is Sports Headlines - need
                // to subtract 1
                arrayIndex = position - 1;
                i.putExtra("SportID", categoryFeedParser.getCategories().get(arrayIndex).getSportID());
            } else {
                i.putExtra("SportID", categoryFeedParser.getCategories().get(position).getSportID());
            }
            // Rebuilds subModuleItems from the category's sections before filtering, so the
            // enabled flags below reflect this category.
            addSubmoduleItems(categoryFeedParser.getCategories().get(arrayIndex));
            if (subModuleItems != null) {
                filterSubModuleItems(this.subModuleItems, categoryFeedParser.getCategories().get(
                        arrayIndex));
            }
            i.putParcelableArrayListExtra("topNavModules", this.subModuleItems);

            // The schedule extra is sent when the schedule is not disabled feed-wide or the
            // resource enables it; its value is the category's own flag, falling back to
            // showSchedule.
            if (!categoryFeedParser.isScheduleDisabled() || showSchedule) {
                i.putExtra(
                        "AthleticsScheduleEnabled",
                        (categoryFeedParser.getCategories().get(arrayIndex).isScheduleEnabled() ? true
                                : showSchedule));
            }
            if (!categoryFeedParser.isNewsDisabled()) {
                i.putExtra("AthleticsNewsEnabled", categoryFeedParser.getCategories()
                        .get(arrayIndex).isNewsEnabled());
            }

            // Without top-nav modules, ScheduleEvent or AthleticsNews opens. With modules,
            // SportsSchedule opens when news is off and a schedule applies. SportsRoster opens
            // when news and the category schedule are off but the roster is on, SportsImageGrid
            // when only photos remain, and SportsNews otherwise.
            if (subModuleItems == null) {
                if (!categoryFeedParser.getCategories().get(arrayIndex).isNewsEnabled()) {
                    i.setClass(this, ScheduleEvent.class);
                } else {
                    i.setClass(this, AthleticsNews.class);
                }
            } else if (!categoryFeedParser.getCategories().get(arrayIndex).isNewsEnabled()
                    && (categoryFeedParser.getCategories().get(arrayIndex).isScheduleEnabled() ? true
                            : showSchedule)) {
                i.setClass(this, SportsSchedule.class);
            } else if (!categoryFeedParser.getCategories().get(arrayIndex).isNewsEnabled()
                    && !categoryFeedParser.getCategories().get(arrayIndex).isScheduleEnabled()
                    && categoryFeedParser.getCategories().get(arrayIndex).isRosterEnabled() == true) {
                i.setClass(this, SportsRoster.class);
            } else if (!categoryFeedParser.getCategories().get(arrayIndex).isNewsEnabled()
                    && !categoryFeedParser.getCategories().get(arrayIndex).isScheduleEnabled()
                    && !categoryFeedParser.getCategories().get(arrayIndex).isRosterEnabled()
                    && categoryFeedParser.getCategories().get(arrayIndex).isImageGridEnabled() == true) {
                i.setClass(this, SportsImageGrid.class);
            } else {
                i.setClass(this, SportsNews.class);
            }
        }
        // Request code 0 keeps this apart from the chooser request, the only one onActivityResult
        // acts on.
        startActivityForResult(i, 0);
        ApplicationController.sendTrackerEvent("Athletics", "Selected " + list.get(position).trim(),
                list.get(position).trim(), 0);
    }

    /**
     * Filter submodules based on category
     * 
     * @param submoduleItems
     * @param category
     */
    private void filterSubModuleItems(ArrayList<SubModuleData.SubModule> submoduleItems, Category category) {

        // Changes the SubModule objects in place, so the flags set here travel in the Intent;
        // items with other identifiers keep their flags.
        for (SubModuleData.SubModule submoduleItem : submoduleItems) {

            if (submoduleItem.getCodeIdentifier().equals(AthleticsTopNavActivitiyPicker.NEWS)) {
                submoduleItem.setEnabled(category.isNewsEnabled());
            } else if (submoduleItem.getCodeIdentifier().equals(
                    AthleticsTopNavActivitiyPicker.PHOTOS)) {
                submoduleItem.setEnabled(category.isImageGridEnabled());
            } else if (submoduleItem.getCodeIdentifier().equals(
                    AthleticsTopNavActivitiyPicker.ROSTER)) {
                submoduleItem.setEnabled(category.isRosterEnabled());
            } else if (submoduleItem.getCodeIdentifier().equals(
                    AthleticsTopNavActivitiyPicker.SCHEDULE)) {
                boolean isScheduleEnabled = category.isScheduleEnabled() ? true : showSchedule;
                submoduleItem.setEnabled(isScheduleEnabled);
            }

        }

    }

    /**
     * Creates one enabled top-nav entry per section the category enables, in the order news,
     * schedule, roster, photos; all share ID 2001, group topnav and feed type InCode. The field
     * gets a new list only if at least one section is enabled, so a category with none keeps the
     * previous list.
     */
    private void addSubmoduleItems(Category category) {

        ArrayList<SubModuleData.SubModule> submoduleItems = new ArrayList<SubModuleData.SubModule>();

        SubModuleData.SubModule submoduleItem = null;
        if (category.isNewsEnabled()) {

            submoduleItem = new SubModuleData.SubModule();
            submoduleItem.setCodeIdentifier(AthleticsTopNavActivitiyPicker.NEWS);
            submoduleItem.setSubModuleID(2001);
            submoduleItem.setCodeSegmentID(2001);
            submoduleItem.setGroup("topnav");
            submoduleItem.setTitle("News");
            submoduleItem.setEnabled(true);
            submoduleItem.setFeedType("InCode");
            submoduleItems.add(submoduleItem);

        }
        if (category.isScheduleEnabled()) {

            submoduleItem = new SubModuleData.SubModule();
            submoduleItem.setCodeIdentifier(AthleticsTopNavActivitiyPicker.SCHEDULE);
            submoduleItem.setSubModuleID(2001);
            submoduleItem.setCodeSegmentID(2001);
            submoduleItem.setGroup("topnav");
            submoduleItem.setTitle("Schedule");
            submoduleItem.setEnabled(true);
            submoduleItem.setFeedType("InCode");
            submoduleItems.add(submoduleItem);

        }
        if (category.isRosterEnabled()) {

            submoduleItem = new SubModuleData.SubModule();
            submoduleItem.setCodeIdentifier(AthleticsTopNavActivitiyPicker.ROSTER);
            submoduleItem.setSubModuleID(2001);
            submoduleItem.setCodeSegmentID(2001);
            submoduleItem.setGroup("topnav");
            submoduleItem.setTitle("Roster");
            submoduleItem.setEnabled(true);
            submoduleItem.setFeedType("InCode");
            submoduleItems.add(submoduleItem);

        }
        if (category.isImageGridEnabled()) {

            submoduleItem = new SubModuleData.SubModule();
            submoduleItem.setCodeIdentifier(AthleticsTopNavActivitiyPicker.PHOTOS);
            submoduleItem.setSubModuleID(2001);
            submoduleItem.setCodeSegmentID(2001);
            submoduleItem.setGroup("topnav");
            submoduleItem.setTitle("Photos");
            submoduleItem.setEnabled(true);
            submoduleItem.setFeedType("InCode");
            submoduleItems.add(submoduleItem);

        }
        if (!submoduleItems.isEmpty()) {
            subModuleItems = new ArrayList<SubModuleData.SubModule>();
            subModuleItems.addAll(submoduleItems);
        }

    }

    @Override
    public void onFeedRetrevied(int httpStatus) {
        isFromChooser = false;
        if (httpStatus == HttpURLConnection.HTTP_OK) {
            // A successful download with zero categories shows a toast and does not call setList.
            if (categoryFeedParser.getCategories().size() == 0) {
                progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "No Items Found", Toast.LENGTH_SHORT).show();
            } else {
                setList();
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);

            // Any status other than 200 shows the no-network dialog.
            showDialog(DIALOG_NO_NET);

        }

    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // Passes the campuses parsed from the current feed, so the chooser needs no download of
        // its own.
        Intent chooser = new Intent(this, AthleticsCampusChooser.class);
        chooser.putParcelableArrayListExtra("campuses", categoryFeedParser.getCampuses());
        startActivityForResult(chooser, REQUEST_ATHLETICS_CHOOSER);
    }

    // get call back from campus chooser and reload athletics
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a campus pick: the chooser returns 1001 as its result code, while back
        // returns RESULT_CANCELED.
        if (requestCode == REQUEST_ATHLETICS_CHOOSER && resultCode == REQUEST_ATHLETICS_CHOOSER) {
            // The chooser saves the pick in the u360prefs preferences rather than in the result
            // Intent; the current ID is the default if none is stored.
            selectedCampusID = getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("athleticsCampusID", selectedCampusID);
            this.listView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Dropping the parser forces retreiveFeed to download rather than reuse the old
            // campus's categories.
            this.categoryFeedParser = null;
            isFromChooser = true;
            retreiveFeed();
        }
    }

    /**
     * Inflates common_normal_row only when no recycled view is given, puts the trimmed label in
     * its entry TextView, and returns the result of passing the row through getCustomRow on the
     * activity's context field.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        int resourceID;

        public CustomAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.resourceID = textViewResourceId;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(resourceID, null);
            }

            TextView text = (TextView) (row.findViewById(R.id.common_normalrow_Entry));
            String listEntry = getItem(position);
            text.setText(listEntry.trim());

            return Athletics.this.context.getCustomRow(Athletics.this.context, row);
        }
    }

}
