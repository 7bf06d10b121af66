/*
 * Reuses SchoolListActivity's school list. featchCategory downloads the blog categories of one
 * school for this module, and onFeedRetrevied caches each one through SchoolDataReader and
 * finishes with RESULT_OK. Other feed callbacks go to the parent.
 */
package com.talredex.Mirivex.Blog.Activity;

import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.Blog.Model.BlogCategory;
import com.talredex.Mirivex.Blog.Parser.BlogCategoryFeedParser;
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
 * District school picker for the blog: the chosen school's blog categories are cached for the
 * module, then the blog reloads.
 */
public class BlogSchoolListActivity extends SchoolListActivity {

    private int moduleId;
    private BlogCategoryFeedParser categoryParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Module 30 is used when the caller passes no ModuleID.
        moduleId = getIntent().getIntExtra("ModuleID", 30);
    }

    @Override
    protected void featchCategory(int schoolId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", "" + moduleId));
        params.add(new BasicNameValuePair("schools", String.valueOf(schoolId)));
        // A non-null categoryParser marks that the pending callback belongs to this category
        // download.
        categoryParser = new BlogCategoryFeedParser();
        // The cache key is per module, e.g. "Blog_Category_30" for the default module.
        downloadTask = new DownloadOrRetreiveTask(this, "Blog_Category_" + moduleId, null,
                Utils.buildFeedUrl(this, R.string.blogCategoryFeed, params), categoryParser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        if (categoryParser == null) {
            super.onFeedRetrevied(status);
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Categories are cached only on HTTP 200. On any other status nothing is cached, yet the
        // screen still finishes with RESULT_OK.
        if (status == HttpURLConnection.HTTP_OK) {
            for (BlogCategory category : categoryParser.getFeed()) {
                SchoolDataReader.cacheCategoryList(context, "" + moduleId, category.getSchoolid(),
                        category.getId(), category.getName());
            }
        }
        // Cleared so a later callback goes back to the parent's handling.
        categoryParser = null;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onListClicked(int position, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }
}
