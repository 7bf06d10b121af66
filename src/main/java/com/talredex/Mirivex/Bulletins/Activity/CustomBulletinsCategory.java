/*
 * Lists bulletin categories for one module, fetched as JSON through DownloadOrRetreiveTask and
 * delivered to onGsonReceived as a CategoryModel tree. A successful response is stored and handed
 * to setList, which either shows the children in a list or, when there is exactly one and
 * showSingleItem is off, opens it at once and closes this screen. Each chosen category starts
 * Bulletins with its feed id, the parent's name and the module id.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomBulletinsCategory extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

    /**
     * Loaded from a boolean resource in onCreate; when false, a single category skips the list.
     */
    private boolean showSingleItem = false;
    /**
     * Comes from getInt on the extras, which yields 0 when the key is absent, and then no "mid"
     * parameter is sent.
     */
    int moduleID;
    /**
     * Holds the root model from the last successful response; its Categories list backs the
     * adapter.
     */
    CategoryModel categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.bulletincategoriesheading);

        moduleID = getIntent().getExtras().getInt("ModuleID");
        retreiveFeed();
        progressBar.setVisibility(View.VISIBLE);

        showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);
    }

    /**
     * Always sends format=json, adding mid only for a positive module id, so a module of 5 adds
     * mid=5 and a module of 0 sends format alone.
     */
    protected void retreiveFeed() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("format", "json"));
        if (moduleID > 0) {
            params.add(new BasicNameValuePair("mid",
                    String.valueOf(moduleID)));
        }
        final String feedURL = Utils.buildFeedUrl(context,
                R.string.bulletinscategory, params);
        new DownloadOrRetreiveTask(context, "bulletins_category", null,
                "bulletins_category", feedURL,
                new CategoryModel(), CategoryModel.class,
                true, CustomBulletinsCategory.this).execute();
    }

    protected void setList() {
        // The list shows the root's children, not the root itself.
        CustomAdapter adapter = new CustomAdapter(categories.getCategories(), R.layout.links_links_row);
        listView.setAdapter(adapter);
        if (!showSingleItem && listView.getCount() == 1) {
            listView.setVisibility(View.INVISIBLE);
            // A fresh row is built for position 0 because the list has not laid out any rows yet;
            // passing 0 and 0 to overridePendingTransition removes the transition animation.
            View v = listView.getAdapter().getView(0, null, null);
            overridePendingTransition(0, 0);
            onListClicked(0, v);
            // Finishing after starting Bulletins drops this screen from the back stack.
            finish();
        } else {
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            setListPositon();
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {

        onListClicked(position, v);
    }

    private void onListClicked(int position, View v) {
        Intent intent = new Intent(this, Bulletins.class);
        intent.putExtra("feedId",
                categories.getCategories().get(position).getFeedId());
        // The title is the parent category's name, so every child opens under the same heading.
        intent.putExtra("Title", categories.getName());

        if (moduleID > 0) {
            intent.putExtra("ModuleID", moduleID);
        }
        // Marks the opened Bulletins screen as reached through a category choice.
        intent.putExtra("isInitialCategory", false);
        startActivity(intent);
        // The chosen feed id goes out as the event label with a value of 0.
        ApplicationController.sendTrackerEvent("Bulletins",
                "Bulletin Category selected",
                categories.getCategories().get(position).getFeedId(), 0);
    }

    class CustomAdapter extends ArrayAdapter<CategoryModel> {
        private int resourceID;

        CustomAdapter(List<CategoryModel> items, int resourceId) {
            super(context, resourceId, items);
            this.resourceID = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(resourceID, null);
            }

            TextView tv = (TextView) row.findViewById(R.id.links_row_title);
            tv.setText(getItem(position).getName());

            return (getCustomRow(context, row));
        }
    }

    @Override
    public void onGsonReceived(Object object, int httpstatus) {
        // Only HTTP 200 replaces the data and rebuilds the list, but the progress bar is hidden
        // for every status.
        if (httpstatus == HttpURLConnection.HTTP_OK) {
            categories = (CategoryModel) object;
            setList();
        }
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onFeedRetrevied(int httpstatus) {

    }

    /**
     * Deserialized by Gson from CategoryModel.class, so each field name must match its JSON key
     * exactly. The type nests: the root has a Name and Categories, and each child supplies a
     * FeedId.
     */
    private class CategoryModel {

        String FeedId;
        String InstanceId;
        String CampusId;
        String SubModuleId;
        String ModuleId;
        String Name;
        String Email;
        List<CategoryModel> Categories;

        public String getFeedId() {
            return FeedId;
        }

        public void setFeedId(String feedId) {
            this.FeedId = feedId;
        }

        public String getInstanceId() {
            return InstanceId;
        }

        public void setInstanceId(String instanceId) {
            this.InstanceId = instanceId;
        }

        public String getCampusId() {
            return CampusId;
        }

        public void setCampusId(String campusId) {
            this.CampusId = campusId;
        }

        public String getSubModuleId() {
            return SubModuleId;
        }

        public void setSubModuleId(String subModuleId) {
            this.SubModuleId = subModuleId;
        }

        public String getModuleId() {
            return ModuleId;
        }

        public void setModuleId(String moduleId) {
            this.ModuleId = moduleId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            this.Email = email;
        }

        public List<CategoryModel> getCategories() {
            return Categories;
        }

        public void setCategories(List<CategoryModel> categories) {
            this.Categories = categories;
        }

    }

}
