/*
 * Extends the school list so that picking a school downloads that school's event categories for
 * the module, caches each one, and then reopens the Calendar with the module's active category
 * ids. featchCategory starts the download and keeps its parser in categoryParser. onFeedRetrevied
 * checks that field to tell this download's callback from feeds the superclass started, so the
 * parser must be set before execute and cleared after use. The Calendar is started and this screen
 * finished whether or not the download succeeded.
 */
package com.talredex.Mirivex.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Calendar.Parser.CalendarCategoryFeedParser;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * District school picker for events: the chosen school's event categories are cached for the
 * module and the Calendar is opened again with them.
 */
public class EventCalanderListActivity extends SchoolListActivity {

    /**
     * Module whose categories are fetched and cached; it is sent as mid and used in the cache
     * calls.
     */
    private int moduleId;
    private CalendarCategoryFeedParser categoryParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to module 3 when the caller gave no ModuleID extra.
        moduleId = getIntent().getIntExtra("ModuleID", 3);
    }

    @Override
    protected void featchCategory(int schoolId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", "" + moduleId));
        params.add(new BasicNameValuePair("schools", String.valueOf(schoolId)));
        // A new parser per request; while it is non-null, the next onFeedRetrevied is treated as
        // this download's result.
        categoryParser = new CalendarCategoryFeedParser();
        downloadTask = new DownloadOrRetreiveTask(this, "event_category_" + moduleId, null,
                Utils.buildFeedUrl(this, R.string.calendarCategoryFeed, params), categoryParser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        // No category download is pending, so the callback is for a feed the superclass started.
        if (categoryParser == null) {
            super.onFeedRetrevied(status);
            return;
        }
        progressBar.setVisibility(View.GONE);
        // On any other status nothing is cached, but the Calendar still opens with whatever active
        // ids are already stored.
        if (status == HttpURLConnection.HTTP_OK) {
            for (Category category : categoryParser.getFeed()) {
                SchoolDataReader.cacheCategoryList(context, "" + moduleId, category.getSchoolid(),
                        category.getId(), category.getName());
            }
        }
        // Cleared before leaving so a later callback is not taken for a category result.
        categoryParser = null;
        Intent intent = new Intent(this, Calendar.class);
        intent.putExtra("ModuleID", moduleId);
        // The caller's Param, isDistrict and Title extras are passed through unchanged.
        intent.putExtra("Param", getIntent().getStringExtra("Param"));
        intent.putExtra("isDistrict", getIntent().getBooleanExtra("isDistrict", false));
        intent.putExtra("Title", getIntent().getStringExtra("Title"));
        // Read after the loop, so any categories just cached are already stored when it runs.
        intent.putExtra("categoryId", SchoolDataReader.getActiveCategorisId(context, "" + moduleId));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onListClicked(int position, View view) {
        // Shows the spinner that onFeedRetrevied hides once the category feed has answered.
        progressBar.setVisibility(View.VISIBLE);
    }
}
