/*
 * Lists the blog category names from Blog's static parser, each with an optional thumbnail, and
 * opens Blog for the tapped category. It downloads nothing: retreiveFeed and onFeedRetrevied are
 * empty, and onResume rebuilds the adapter each time. A Blog screen must therefore have parsed a
 * feed and kept its parser before this screen starts.
 */
package com.talredex.Mirivex.Blog.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class BlogCategoryList extends BaseRetrieveListActivity
{
    private ArrayList<BlogItem> items;
    private ArrayList<String> categories;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("Title");

        if (title == null)
        {
            title = getResources().getString(R.string.categories);
        }
        // Both values come from Blog's static parser and are null if that parser has been cleared.
        items = Blog.getCategoryItems();
        categories = Blog.getCategoryList();
        setActivityTitle(title);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setList();

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent myIntent = new Intent(BlogCategoryList.this, Blog.class);
        // position indexes categories directly because this list has no header rows; Blog receives
        // "category" and filters its parsed items by it.
        myIntent.putExtra("category", categories.get(position));
        startActivityForResult(myIntent, 0);
        ApplicationController.sendTrackerEvent("Blog", "Blog Category Selected", categories.get(position), 0);

    }

    /**
     * Rows pair categories and items by index. Row 2 shows the third category name with the third
     * post's image, and that post need not belong to that category.
     */
    class CustomAdapter extends ArrayAdapter<String>
    {

        Activity context;

        int resourceID;

        CustomAdapter(Context context, ArrayList<String> names, int resourceID)
        {
            super(context, resourceID, names);
            this.context = (Activity) context;
            this.resourceID = resourceID;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row and inflates a new one only when none is given.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceID, null);
            }

            TextView label = (TextView) convertView.findViewById(R.id.blog_categories_label);
            label.setText(getItem(position));

            ImageView image = (ImageView) convertView.findViewById(R.id.blog_categories_news_image);
            BlogItem item = items.get(position);

            // The image is hidden when the item does not ask to show one or has an empty image
            // URL.
            if (!item.isShowImage() || item.getImageURL().length() == 0)
            {
                image.setVisibility(View.GONE);
            }
            else
            {
                image.setVisibility(View.VISIBLE);
                image.setTag(item.getImageURL());
                Utils.displayImage(item.getImageURL(), getContext(), image, null);

            }

            // Every row is passed through BaseActivity's getCustomRow before it is returned.
            return ((BaseActivity) context).getCustomRow(context, convertView);
        }
    }

    @Override
    protected void setList()
    {

        // A new adapter is built on every resume, so the rows match the parser's current category
        // list.
        listView.setAdapter(new CustomAdapter(this, categories, R.layout.blog_blog_categoryrow));
        listView.setVisibility(View.VISIBLE);
        listView.setBackgroundDrawable(null);

        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    // Never attempt to retrieve this feed. We receive stuff from Blog
    @Override
    protected void retreiveFeed()
    {
    }

    @Override
    public void onFeedRetrevied(int status)
    {
    }
}
