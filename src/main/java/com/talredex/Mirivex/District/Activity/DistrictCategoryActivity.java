/*
 * Shows the district categories as a list of names. onCreate sets the title from the "Title"
 * extra, or the categories string when it is absent, and calls retreiveFeed. That method runs a
 * DownloadOrRetreiveTask on the category feed with this parser and reports back through
 * onFeedRetrevied. There, a non-OK status shows the no-network dialog, an empty result the no-data
 * dialog, and anything else fills the list. A tapped row opens SchoolLanding for that category.
 */
package com.talredex.Mirivex.District.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Model.DistrictCategory;
import com.talredex.Mirivex.District.Parser.DistrictCategoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the district categories; a category opens the schools of the district under its name.
 */
public class DistrictCategoryActivity extends BaseRetrieveListActivity {

    /**
     * Both setList and onListItemClick index this parser's category list, so row n always stands
     * for getCategories().get(n).
     */
    protected DistrictCategoryFeedParser parser = new DistrictCategoryFeedParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.categories));
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        // Stays visible until onFeedRetrevied hides it, which it does whatever the status.
        progressBar.setVisibility(View.VISIBLE);
        downloadTask = new DownloadOrRetreiveTask(this, "District_Categories", null,
                Utils.buildFeedUrl(this, R.string.districtCategoryFeed), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getCategories().isEmpty()) {
            showDialog(DIALOG_NO_DATA);
        } else {
            setList();
        }
    }

    @Override
    protected void setList() {
        // The names are built in the parser's order, so adapter positions line up with the
        // categories used on click.
        List<String> names = new ArrayList<String>();
        for (DistrictCategory category : parser.getCategories())
            names.add(category.getCatName());
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.moda_list_row, R.id.moda_row_title, names));
        listView.setVisibility(View.VISIBLE);
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        DistrictCategory category = parser.getCategories().get(position);
        Intent intent = new Intent(this, SchoolLanding.class);
        intent.putExtra("Title", category.getCatName());
        intent.putExtra("catId", category.getCatId());
        // With showAll true, SchoolLanding keeps every school rather than cutting the list down to
        // the saved ones.
        intent.putExtra("showAll", true);
        startActivityForResult(intent, 0);
    }
}
