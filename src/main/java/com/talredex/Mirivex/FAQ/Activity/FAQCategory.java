/*
 * Loads an FAQ feed for a module and either lists its categories or goes straight to the
 * questions. onCreate reads the module and submodule ids from the Intent and calls retreiveFeed.
 * retreiveFeed either downloads the feed through DownloadOrRetreiveTask or reuses the questions
 * already held in data. Either way onGsonReceived decides what comes next: with two or more
 * categories and initial-category mode off it fills the ListView through CategoryAdapter;
 * otherwise it opens FAQActivity with all questions and finishes. Tapping a category opens
 * FAQActivity with the full data and that category's id, which FAQActivity uses as a filter.
 */
package com.talredex.Mirivex.FAQ.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FAQ.Model.FAQData;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FAQCategory extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

    FAQData data = new FAQData();
    int mId;
    int smid;
    ImageView header;
    boolean isInitalCategoryOn;
    String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = this.getIntent().getStringExtra("Title");
        if (title == null) {
            setActivityTitle(R.string.categories);
        } else {
            setActivityTitle(title);
        }
        // When true, the category list is skipped after loading and the header image is hidden.
        isInitalCategoryOn = getIntent().getBooleanExtra("isInitialCategoryOn", false);
        mId = getIntent().getExtras().getInt("ModuleID");
        // A missing "SubModuleID" gives 0, which retreiveFeed treats as no submodule.
        smid = getIntent().getExtras().getInt("SubModuleID",0);
        // The fetch starts before the header is set up; its result comes back through this
        // activity's onGsonReceived.
        retreiveFeed();
        progressBar.setVisibility(View.VISIBLE);

        header = (ImageView) findViewById(R.id.faq_header);
        mid = String.valueOf(mId);

        if (mId != ActivityPicker.FAQ) {

            Drawable customHeader = Utils.getCustomDrawable(context, "faqheader_" + mid);

            if (customHeader == null)
                header.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.faqheader));
            else
                header.setImageDrawable(customHeader);

        } else {
            header.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.faqheader));
        }

        header.setVisibility(isInitalCategoryOn? View.GONE : View.VISIBLE);
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // A fresh download happens in initial-category mode or when no questions are held yet.
        // Otherwise the held data goes straight to onGsonReceived with status 200, so it takes the
        // same success path as a download.
        if(isInitalCategoryOn || data == null || data.getQuestions().size() == 0) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("m",""+mId));
            // Example: mId 5 with smid 0 sends only m=5; with smid 7 it sends m=5 and smid=7.
            if (smid>0){
                params.add(new BasicNameValuePair("smid",""+smid));
            }
            String url = Utils.buildFeedUrl(FAQCategory.this, R.string.faqFeed, params);
            // This activity is passed as the listener, so the parsed FAQData arrives in
            // onGsonReceived together with the HTTP status.
            DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this, "faq_category",
                    null, "faq_category", url, data, FAQData.class, true, this);
            task.execute();
        } else {
            onGsonReceived(data, 200);
        }

    }

    @Override
    protected void setList() {
        CategoryAdapter listAdapter = new CategoryAdapter();
        listView.setAdapter(listAdapter);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, FAQActivity.class);
        // The whole FAQData travels with the Intent along with the chosen category id, and
        // FAQActivity does the filtering. The position indexes data.getCategory(), the same list
        // CategoryAdapter shows.
        intent.putExtra("questions", data);
        intent.putExtra("ModuleID",mId);
        intent.putExtra("category", data.getCategory().get(position).getCategoryId());
        startActivity(intent);
        ApplicationController.sendTrackerEvent("FAQ Category",
                "FAQ Category selected", data.getCategory().get(position).getCategory(), 0);
    }

    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads the data field on every call, so it reflects whatever
            // onGsonReceived last stored.
            return data.getCategory().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getCategory().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled: a view is inflated only when the ListView has none to reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.links_links_row, null);
            }
            FAQData.FAQCategoryItem item = data.getCategory().get(position);
            TextView title = (TextView) convertView
                    .findViewById(R.id.links_row_title);
            title.setText(item.getCategory());
            return convertView;
        }
    }

    /**
     * Does nothing; results are handled in onGsonReceived.
     */
    @Override
    public void onFeedRetrevied(int status) {
    }

    @Override
    public void onGsonReceived(Object model, int statusCode) {
        progressBar.setVisibility(View.GONE);
        // A status other than 200 shows dialog 1, while a successful response with no questions
        // shows dialog 0.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            data = (FAQData) model;
            if(data!=null && data.getQuestions().size()!=0){
                if(data.getQuestions()!=null){
                    // Example: a feed with 3 categories and initial-category mode off shows the
                    // list; a feed with one category, or any feed in initial-category mode, skips
                    // it.
                    if(!isInitalCategoryOn && data.getCategory()!=null && data.getCategory().size()>=2){
                        setList();
                    } else {
                        String title = this.getIntent().getStringExtra("Title");
                        // No category extra is sent, so FAQActivity shows every question. The
                        // tracker event uses the first question's category, and finish removes
                        // this screen from the back stack.
                        Intent i = new Intent(FAQCategory.this, FAQActivity.class);
                        i.putExtra("Title", title);
                        i.putExtra("ModuleID", mId);
                        i.putExtra("questions", data);
                        startActivity(i);
                        ApplicationController.sendTrackerEvent("FAQ Category",
                                "FAQ Category selected", data.getQuestions().get(0).getCategory(), 0);
                        finish();
                    }
                }
            } else {
                showDialog(0);
            }
        } else {
            showDialog(1);
        }
    }
}
