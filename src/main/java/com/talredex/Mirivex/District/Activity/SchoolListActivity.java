/*
 * Downloads the district school feed and shows it as a sectioned list. retreiveFeed starts a
 * DownloadOrRetreiveTask unless the parser already holds schools. Both that path and
 * onFeedRetrevied call getListData and then setList. getListData splits the schools into saved and
 * other parts, each headed by a String row in listData, and the adapter reads that list directly.
 * A tap on a school row calls featchCategory and then onListClicked, which by default returns
 * "sid" and finishes. SchoolLanding overrides getListData and onListClicked.
 */
package com.talredex.Mirivex.District.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.District.Parser.SchoolFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * District school list: the saved schools first, then the others, each part under a heading.
 * Tapping a school fetches that school's categories (featchCategory, for subclasses) and hands the
 * row to onListClicked; by default the school id is returned to the caller as "sid".
 */
public class SchoolListActivity extends BaseRetrieveListActivity {

    /**
     * Its schools list only decides whether a download is needed; the rows themselves come from
     * the static SchoolFeedParser.getSchoolMap().
     */
    protected SchoolFeedParser schoolFeed = new SchoolFeedParser();
    protected SavedSchoolListAdapter adapter;
    /**
     * Rows in order: a String is a heading, a School a school row.
     */
    protected List<Object> listData = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.schools));
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        // When the parser already holds schools, the rows are rebuilt from what is in memory with
        // no download.
        if (schoolFeed.getSchools().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            downloadTask = new DownloadOrRetreiveTask(this, "District_Schools", null,
                    Utils.buildFeedUrl(this, R.string.districtSchoolFeed), schoolFeed, true, this);
            downloadTask.execute();
        } else {
            getListData();
            setList();
        }
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // An OK status with no schools shows no dialog and leaves the list as it was.
        if (status == HttpURLConnection.HTTP_OK && !schoolFeed.getSchools().isEmpty()) {
            getListData();
            setList();
        } else if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        }
    }

    /**
     * Builds the rows from the parsed schools and the saved school ids.
     */
    protected void getListData() {
        listData.clear();
        // Null when nothing is saved, in which case every school goes into the second part. Saved
        // ids are strings, so an int id such as 12 is compared as "12".
        List<String> savedIds = SchoolDataReader.loadSavedSchoolIds();
        List<School> saved = new ArrayList<School>();
        List<School> others = new ArrayList<School>();
        for (School school : SchoolFeedParser.getSchoolMap().values()) {
            if (savedIds != null && savedIds.contains(String.valueOf(school.getSchoolID())))
                saved.add(school);
            else
                others.add(school);
        }
        // An empty part gets no heading. For example, 2 saved schools out of 5 give 7 rows: a
        // heading, 2 schools, a heading and 3 schools. SchoolLanding counts these headings when it
        // trims the list.
        if (!saved.isEmpty()) {
            listData.add(getString(R.string.my_schools));
            listData.addAll(saved);
        }
        if (!others.isEmpty()) {
            listData.add(getString(R.string.schools));
            listData.addAll(others);
        }
    }

    @Override
    protected void setList() {
        // The adapter reads listData live, so getListData must run before this method.
        adapter = new SavedSchoolListAdapter();
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Only school rows carry a School tag, and isEnabled already blocks headings, so taps on
        // headings do nothing.
        if (v.getTag() instanceof School) {
            featchCategory(((School) v.getTag()).getSchoolID());
            onListClicked(position, v);
        }
    }

    /**
     * Fetches the categories of the chosen school; the modules that keep categories per school
     * override it.
     */
    protected void featchCategory(int schoolId) {
    }

    /**
     * Relies on the School tag that getView sets on every school row.
     */
    protected void onListClicked(int position, View view) {
        Intent result = new Intent();
        result.putExtra("sid", ((School) view.getTag()).getSchoolID());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * View type 0 is a heading, type 1 a school row whose tag is its School.
     */
    protected class SavedSchoolListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Strings are headings (type 0) and Schools are rows (type 1); every type must stay
            // below getViewTypeCount.
            return listData.get(position) instanceof School ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(SchoolListActivity.this);
            // The list hands back recycled views of the same type only, so a reused heading view
            // always holds the header layout.
            if (getItemViewType(position) == 0) {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.district_list_header, parent, false);
                ((TextView) convertView.findViewById(R.id.district_header_text)).setText((String) listData.get(position));
                return convertView;
            }
            if (convertView == null)
                convertView = inflater.inflate(R.layout.moda_list_row, parent, false);
            School school = (School) listData.get(position);
            ((TextView) convertView.findViewById(R.id.moda_row_title)).setText(school.getDisplayName());
            ((TextView) convertView.findViewById(R.id.moda_row_subtitle)).setText(school.getShortName());
            // onListItemClick reads this tag to find the tapped school.
            convertView.setTag(school);
            return convertView;
        }
    }
}
