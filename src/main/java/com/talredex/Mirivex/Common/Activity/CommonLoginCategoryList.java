/*
 * Reads the login, the target screen class and the category list from the starting intent, then
 * shows the categories as plain text rows. A tap starts the target screen with a copy of the
 * incoming extras plus the login and the picked category's tagname, then closes this list. No feed
 * is fetched: retreiveFeed and onFeedRetrevied only redraw the same list.
 */
package com.talredex.Mirivex.Common.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Mirivex.Directory.Model.Category;

import java.util.ArrayList;

/**
 * After a directory login whose user has several categories: lists them, and opens the target
 * screen (extra activity_name, a Class) for the one picked, with the user's login and its tag.
 */
public class CommonLoginCategoryList extends BaseRetrieveListActivity {

    private ArrayList<Category> categories;
    private Class<?> targetActivity;
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        // The extra is a Class object; onListItemClick passes it to setClass as the screen to
        // open.
        targetActivity = (Class<?>) intent.getSerializableExtra("activity_name");
        categories = intent.getParcelableArrayListExtra("categories");
        // A missing extra becomes an empty list, so the adapter always gets a list and simply
        // shows no rows.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        setList();
    }

    @Override
    protected void retreiveFeed() {
        setList();
    }

    @Override
    protected void setList() {
        // ArrayAdapter shows each Category through its toString text.
        listView.setAdapter(new ArrayAdapter<Category>(this, android.R.layout.simple_list_item_1, categories));
    }

    @Override
    public void onFeedRetrevied(int status) {
        setList();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Copying the starting intent carries every incoming extra (categories and activity_name
        // included) to the target screen; the lines below then overwrite or add the login fields.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, targetActivity);
        intent.putExtra("username", username);
        // The password is optional; when none came in, the key stays absent instead of holding
        // null.
        if (password != null) {
            intent.putExtra("password", password);
        }
        intent.putExtra("tagname", categories.get(position).getTagname());
        startActivity(intent);
        // Finishing takes this list off the back stack, so back from the target screen skips it.
        finish();
    }
}
