/*
 * Shows a fixed list built from the intent: row 0 is "All" and row n is categories[n-1]. A tap
 * maps the row back to a category, optionally stores its id, and returns it to the caller with
 * RESULT_OK.
 */
package com.talredex.Mirivex.Calendar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Mirivex.Calendar.Model.Category;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Event category picker: "All" and the categories passed by the Calendar. The choice goes back
 * as Title, Param and categoryId ("" for all); with initial categories on it is also saved.
 */
public class CalendarCategories extends BaseRetrieveListActivity {

    private ArrayList<Category> categories;
    private String title, param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        categories = getIntent().getParcelableArrayListExtra("categories");
        // Without a categories extra, only the All row is shown.
        if (categories == null)
            categories = new ArrayList<Category>();
        setActivityTitle(getString(R.string.categories));
        setList();
    }

    /**
     * Nothing is downloaded; the list comes entirely from the intent, so both feed hooks are
     * empty.
     */
    @Override
    protected void retreiveFeed() {
    }

    @Override
    public void onFeedRetrevied(int status) {
    }

    @Override
    protected void setList() {
        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.all_categories));
        for (Category category : categories)
            names.add(category.getName());
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.moda_list_row, R.id.moda_row_title, names));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row 0 gives ""; row 2, for example, gives the id of categories[1].
        String categoryId = position == 0 ? "" : categories.get(position - 1).getId();
        // The id is saved under savedCategories only when the caller passed isInitialCategoryOn as
        // true.
        if (getIntent().getBooleanExtra("isInitialCategoryOn", false))
            mPrefs.edit().putString("savedCategories", categoryId).apply();
        Intent result = new Intent();
        // For All, the caller's own Title goes back; otherwise the category name does. Param is
        // returned unchanged.
        result.putExtra("Title", position == 0 ? title : categories.get(position - 1).getName());
        result.putExtra("Param", param);
        result.putExtra("categoryId", categoryId);
        setResult(RESULT_OK, result);
        finish();
    }
}
