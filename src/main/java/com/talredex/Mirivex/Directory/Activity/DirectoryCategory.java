/*
 * Lists the categories handed over in the "categories" intent extra, so nothing is downloaded and
 * both feed callbacks are empty. A tapped category opens Directory with its tag name as both
 * filter and title, and the username and password extras are passed on. No ModuleID is sent, so
 * Directory uses its default.
 */
package com.talredex.Mirivex.Directory.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Directory.Model.Category;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

/**
 * The directory categories of the signed-in user (extras username, password, categories); a
 * category opens the directory of that tag name.
 */
public class DirectoryCategory extends BaseRetrieveListActivity {

    private ArrayList<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getString(R.string.categories));
        // A missing extra becomes an empty list, so setList always has a list to show.
        categories = getIntent().getParcelableArrayListExtra("categories");
        if (categories == null)
            categories = new ArrayList<Category>();
        setList();
    }

    @Override
    protected void retreiveFeed() {
    }

    @Override
    public void onFeedRetrevied(int status) {
    }

    @Override
    protected void setList() {
        // Each row shows Category.toString, which is the tag name.
        listView.setAdapter(new ArrayAdapter<Category>(this, R.layout.moda_list_row, R.id.moda_row_title, categories));
        listView.setVisibility(View.VISIBLE);
        // The progress bar is hidden here because no download ever runs.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, Directory.class);
        intent.putExtra("username", getIntent().getStringExtra("username"));
        intent.putExtra("password", getIntent().getStringExtra("password"));
        // The position is used directly as the index because this list has no header views.
        intent.putExtra("tagname", categories.get(position).getTagname());
        intent.putExtra("Title", categories.get(position).getTagname());
        startActivity(intent);
    }
}
