/*
 * School list for the news module, opened by Campusnews in district mode and built on
 * SchoolListActivity. featchCategory downloads one school's news categories into
 * newscategoryParser, and onFeedRetrevied caches each parsed category under this module's ID.
 * Tapping a school opens CampusNewsCategoryActivity with that school's ID, the module ID and the
 * Param extra.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.District.Activity.SchoolListActivity;
import com.talredex.Mirivex.District.Model.School;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsCategoryFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsSchoolListActivity extends SchoolListActivity {

    private int moduleId;
    private NewsCategoryFeedParser newscategoryParser = new NewsCategoryFeedParser();
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Falls back to module 1 when no ModuleID extra was sent.
        moduleId = getIntent().getIntExtra("ModuleID", 1);
        param = getIntent().getStringExtra("Param");
    }

    void onBackCall() {
    }
    
    @Override
    protected void onBackButtonPressed(View view) {
    	super.onBackButtonPressed(view);
    }
    
    public void onBackPressed() {
    	super.onBackPressed();
    }

    @Override
    public void onFeedRetrevied(int responseCode) {
        super.onFeedRetrevied(responseCode);
        // Caching happens only on HTTP 200 with a non-empty parsed feed. The parser is then set to
        // null, so a later callback skips caching until featchCategory creates a new one.
        if (responseCode == HttpURLConnection.HTTP_OK) {

            if (newscategoryParser != null && newscategoryParser != null && newscategoryParser.getFeed() != null && newscategoryParser.getFeed().size() != 0) {
                for (NewsCategory category : newscategoryParser.getFeed()) {
                    SchoolDataReader.cacheCategoryList(context, "" + moduleId, category.getSchoolid(), category.getId(), category.getName());
                }
            }
            newscategoryParser = null;
        }

    }
    
    @Override
    protected void featchCategory(int schoolId) {
    	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("schools", String.valueOf(schoolId)));
		String feedURL = Utils.buildFeedUrl(this, R.string.newsCategoryFeed, nameValuePairs);
		newscategoryParser = new NewsCategoryFeedParser();
		// The task is named "News_Category_" plus the module ID, for example "News_Category_7" for
		// module 7, and parses into the parser created just above.
		downloadTask = new DownloadOrRetreiveTask(this, "News_Category_"+ moduleId, null, feedURL, newscategoryParser, false,this);
		downloadTask.execute();
    }

    @Override
    protected void onListClicked(int position, View view) {

        Intent intent= new Intent(context, CampusNewsCategoryActivity.class);
        intent.putExtra("Title", "Categories");
        // The row's tag must hold a School; its ID goes to the next screen as sid.
        intent.putExtra("sid", ((School)view.getTag()).getSchoolID());
        intent.putExtra("ModuleID",moduleId);
        intent.putExtra("Param",param);
        startActivityForResult(intent, 0);
    }


}
