package com.talredex.Mirivex.Bulletins.Activity;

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
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

/**
 * Shows the category names handed over in the "categories" extra. Nothing is downloaded, so
 * retreiveFeed is empty and the list is rebuilt from the intent on every resume.
 */
public class BulletinsCategories extends BaseRetrieveListActivity {

    private ArrayList<String> categories;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(getResources().getString((R.string.categories)));
        categories = getIntent().getStringArrayListExtra("categories");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setList();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(BulletinsCategories.this, Bulletins.class);
        // Only "filterBy" is sent. The new Bulletins screen therefore reads ModuleID and
        // SubModuleID as -1 and isDistrict as false.
        intent.putExtra("filterBy", categories.get(position));
        startActivityForResult(intent, 0);
        ApplicationController.sendTrackerEvent("Bulletins",
                "Bulletin Category selected", categories.get(position), 0);
    }

    @Override
    public void onFeedRetrevied(int status) {

    }

    @Override
    protected void setList() {
        listView.setAdapter(new CustomAdapter(BulletinsCategories.this,
                categories, R.layout.xcampusnews_newscategories_row));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    @Override
    protected void retreiveFeed() {

    }

    class CustomAdapter extends ArrayAdapter<String> {
        Activity context;
        int resourceID;

        CustomAdapter(Context context, ArrayList<String> objects, int resource) {
            super(context, resource, objects);
            // The context must be an Activity, and getView further casts it to BaseActivity.
            this.context = (Activity) context;
            resourceID = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows skip inflation, but the label and arrow below are set on every bind.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(resourceID, null);
            }
            ((TextView) convertView
                    .findViewById(R.id.xcampusnews_categories_label))
                    .setText(getItem(position));
            ((ImageView) convertView
                    .findViewById(R.id.xcampusnews_categories_arrow))
                    .setVisibility(View.VISIBLE);

            return ((BaseActivity) context).getCustomRow(context, convertView);
        }
    }
}
