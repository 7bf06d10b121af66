/*
 * Downloads the news categories of one school and module and lists them by name. onCreate reads
 * the ids and starts the fetch, and onFeedRetrevied shows a dialog or calls setList. A tapped
 * category becomes a news feed URL, which is handed to Campusnews along with the category name,
 * the module id and the pass-through "Param".
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsCategoryFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The news categories of one district school ("sid"); a category opens its news list.
 */
public class CampusNewsCategoryActivity extends BaseRetrieveListActivity {

    /**
     * Read by both the adapter and onListItemClick, so the two index the same category list.
     */
    private NewsCategoryFeedParser parser = new NewsCategoryFeedParser();
    private int moduleId;
    private int schoolId;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to module 1 and school 0 when the intent omits them; both ids go into the
        // request and into the key.
        moduleId = getIntent().getIntExtra("ModuleID", 1);
        schoolId = getIntent().getIntExtra("sid", 0);
        // Not used for the request here; it is only passed on unchanged to Campusnews.
        param = getIntent().getStringExtra("Param");
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.categories));
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The school id is sent as the "schools" parameter and the module id as "mid".
        params.add(new BasicNameValuePair("schools", String.valueOf(schoolId)));
        params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
        // The key combines both ids, for example "News_Category_1_0" for the defaults.
        downloadTask = new DownloadOrRetreiveTask(this, "News_Category_" + moduleId + "_" + schoolId, null,
                Utils.buildFeedUrl(this, R.string.newsCategoryFeed, params), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getFeed() == null || parser.getFeed().isEmpty()) {
            showDialog(DIALOG_NO_DATA);
        } else {
            setList();
        }
    }

    @Override
    protected void setList() {
        // A row view is inflated only when the list offers none to recycle, and every row is
        // passed through getCustomRow before it is returned.
        listView.setAdapter(new ArrayAdapter<NewsCategory>(this, R.layout.common_normal_row, parser.getFeed()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getName());
                return getCustomRow(CampusNewsCategoryActivity.this, row);
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the parser list the adapter shows, so it maps to the tapped row.
        NewsCategory category = parser.getFeed().get(position);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
        params.add(new BasicNameValuePair("categoryId", category.getId()));
        Intent intent = new Intent(this, Campusnews.class);
        intent.putExtra("Title", category.getName());
        intent.putExtra("ModuleID", moduleId);
        intent.putExtra("Param", param);
        // Campusnews receives a ready-made URL built from the module's "mid" and the category's
        // "categoryId", not the raw ids.
        intent.putExtra("Url", Utils.buildFeedUrl(this, R.string.newsFeed, params));
        // Started with request code 0.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }
}
