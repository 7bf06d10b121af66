/*
 * Lists the feed's category names in alphabetical order and opens NewsCategoriesList for the one
 * tapped, forwarding ModuleID when this screen received it. The feed comes from Campusnews.parser
 * when that is set and no ModuleID extra is present; otherwise a new NewsFeedParser is created. A
 * feed with a single category skips the list and opens that category directly.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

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
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Collections;

public class NewsCategories extends BaseNews
{
    private String title;

    private boolean showThumbnail = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Title extra is optional; without it the header shows the categories string.
        title = getIntent().getStringExtra("Title");

        if (title==null)
            setText(getResources().getString(R.string.categories));
        else
            setText(title);
        if(Campusnews.parser != null && ! getIntent().hasExtra("ModuleID")){ //if parser is already populated, there is no need to re-populate it
            feedParser =  Campusnews.parser;
        } else {
            feedParser = new NewsFeedParser();
        }
        showThumbnail = getResources().getBoolean(R.bool.showNewsThumbnail);

    }

    protected void onListItemClick(ListView l, View v, int position, long id) {

        onListClicked(position);
    }



    protected void setList() {

        // With exactly one category, this screen finishes without a transition animation and opens
        // that category at once.
        if(feedParser.getCategories().size()==1){
            finish();
            overridePendingTransition(0, 0);
            onListClicked(0);
        }else{
            // Sorted in place before the adapter gets it, so positions in onListClicked index the
            // same sorted order the rows show.
            Collections.sort(feedParser.getCategories());
            listView.setAdapter(new CustomAdapter(this,feedParser.getCategories(), R.layout.xcampusnews_newscategories_row));
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            setListPositon();
        }

    }

    private void onListClicked(int position) {

        Intent intent = new Intent(this, NewsCategoriesList.class);
        // The category name itself is passed; NewsCategoriesList matches it against each item's
        // category, ignoring case.
        intent.putExtra("category", feedParser.getCategories().get(position));
        if(getIntent().hasExtra("ModuleID"))
        {
            // Forwarded only when present, so the next screen also creates a new parser instead of
            // reusing Campusnews.parser.
            intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID",-1));
        }
        startActivityForResult(intent,0);
        ApplicationController.sendTrackerEvent("Campus News", "News Category Selected", feedParser.getCategories().get(position), 0);
    }

    /**
     * Each row shows a category label with its arrow icon and is passed through the host
     * BaseActivity's getCustomRow.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        Activity context;
        int resourceID;
        CustomAdapter(Context context, ArrayList<String> data, int resource ){
            super(context, resource,data);
            this.context = (Activity)context;
            resourceID = resource;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceID, null);
            }

            TextView tv = (TextView)convertView.findViewById(R.id.xcampusnews_categories_label);
            tv.setText(getItem(position));
            ImageView arrowView = (ImageView)convertView.findViewById(R.id.xcampusnews_categories_arrow);
            arrowView.setVisibility(View.VISIBLE);

            return (((BaseActivity)context).getCustomRow(context, convertView));
        }//closed getView
    }







}
