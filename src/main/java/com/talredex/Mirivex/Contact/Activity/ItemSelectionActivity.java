/*
 * Shows the strings from the items extra as a list, titled by the Title extra. Tapping one returns
 * it to the caller as selected_item with RESULT_OK and closes the screen. Nothing is fetched, so
 * the feed hooks are empty and setList hides the progress bar itself.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

/**
 * Picks one of the "items" of a contact form chooser field and returns it as "selected_item".
 */
public class ItemSelectionActivity extends BaseRetrieveListActivity {

    private ArrayList<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getIntent().getStringExtra("Title"));
        items = getIntent().getStringArrayListExtra("items");
        // A missing extra becomes an empty list, so the screen shows no rows instead of failing in
        // the adapter.
        if (items == null)
            items = new ArrayList<String>();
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
        // Each row uses the moda_list_row layout, and its moda_row_title text view shows the
        // string.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.moda_list_row, R.id.moda_row_title, items));
        listView.setVisibility(View.VISIBLE);
        // No feed callback will run to hide the progress bar, so it is hidden here.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Leaving with back instead gives the caller the default RESULT_CANCELED and no data.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent result = new Intent();
        result.putExtra("selected_item", items.get(position));
        setResult(RESULT_OK, result);
        finish();
    }
}
